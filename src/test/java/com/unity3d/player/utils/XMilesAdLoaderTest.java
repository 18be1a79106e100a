/*
 * Robolectric tests that drive XMilesAdLoader against the SDK stubs and check what reaches Unity,
 * what is tracked and what is logged to AppsFlyer. setUp fixes the stub's answer through system
 * properties (filled, after one second, eCPM 7.4), and tearDown clears them so other test classes
 * see the defaults. Time moves only when run idles the main looper, so each test advances it
 * explicitly to let loads answer and posted shows run.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;

import com.xmiles.sceneadsdk.adcore.adloader.SceneAdSdkLoader;
import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdType;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;
import com.xmiles.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;
import com.xmiles.sceneadsdk.adcore.adloader.common.AdShowedCache;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XMilesAdLoaderTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Unity's side as a proxy: every listener call is recorded by name, and only adDidFail adds
     * its arguments, so adDidFail(-1, "") is stored as "adDidFail[-1, ]".
     */
    private final IAdListener unity = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
            new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (method.getName().equals("adDidFail") ? Arrays.toString(args) : ""));
                return null;
            });
    private Activity activity;

    @Before
    public void setUp() {
        System.setProperty("sceneadsdk.fill", "true");
        System.setProperty("sceneadsdk.delay", "1000");
        System.setProperty("sceneadsdk.ecpm", "7.4");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("sceneadsdk.fill");
        System.clearProperty("sceneadsdk.delay");
        System.clearProperty("sceneadsdk.ecpm");
    }

    private XMilesAdLoader loader(SceneAdSdkAdType type) {
        return new XMilesAdLoader(activity, "unit-1", type, unity);
    }

    /**
     * Preload, then one second of looper time, which is the stub delay set in setUp, so the
     * returned loader holds a ready ad.
     */
    private XMilesAdLoader preloaded(SceneAdSdkAdType type) {
        XMilesAdLoader loader = loader(type);
        loader.PreLoad();
        run(1000);
        return loader;
    }

    /**
     * The preference file where the stub stores the first-open time; the loader's "key_ad_show"
     * count is read from the same file.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE);
    }

    /**
     * idleFor runs every main-looper task due within millis; run(0) runs only what is already due,
     * such as a just-posted show.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Messages captured by ShadowLog under that tag, oldest first.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * One preload, then count plays, each after a second so that the reload started by the
     * previous close has answered; the final second lets the last reload land.
     */
    private void showAds(XMilesAdLoader loader, int count) {
        loader.PreLoad();
        for (int i = 0; i < count; i++) {
            run(1000);
            loader.playAd("SignIn");
        }
        run(1000);
    }

    @Test
    public void preloadKeepsTheLoadedAd() {
        XMilesAdLoader loader = loader(SceneAdSdkAdType.Rewarded);
        loader.PreLoad();
        assertFalse(loader.isReady());
        run(1000);
        assertTrue(loader.isReady());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void playShowsTheReadyAdAfterTheTrackEvent() {
        XMilesAdLoader loader = preloaded(SceneAdSdkAdType.Rewarded);
        loader.playAd("SignIn");
        assertFalse(loader.isReady());
        String track = logged("SceneAdSdk").get(0);
        assertTrue(track, track.startsWith("Mustang_ad_play_click {\"mediation\":\"TopOn\",\"mediation_id\":\"unit-1\",\"ad_type\":1,\"ad_pos_type\":6,"));
        assertTrue(track, track.contains("\"ad_module_name\":\"check-in\""));
        run(0);
        assertEquals("adOpened", calls.get(0));
    }

    @Test
    public void lifecycleReachesUnityAndACloseClearsTheSessionAndPreloads() throws Exception {
        XMilesAdLoader loader = preloaded(SceneAdSdkAdType.Rewarded);
        loader.playAd("Slot");
        run(0);
        assertEquals(Arrays.asList("adOpened", "adShowSucceeded", "adVideoStart", "adVideoEnd", "adRewarded", "adClosed"), calls);
        Field field = XMilesAdLoader.class.getDeclaredField("mAdLoader");
        field.setAccessible(true);
        assertNull(AdShowedCache.getInstance().getStatisticsAdBean(((SceneAdSdkLoader) field.get(loader)).getSessionId()));
        run(1000);
        assertTrue(loader.isReady());
    }

    @Test
    public void aFailedShowReachesUnityAndPreloads() {
        XMilesAdLoader loader = preloaded(SceneAdSdkAdType.Interstitial);
        activity.finish();
        loader.playAd("PopupBox");
        run(0);
        assertEquals(Arrays.asList("adShowFailed"), calls);
        run(1000);
        assertTrue(loader.isReady());
    }

    @Test
    public void everyFifthImpressionOfTheFirstDayIsLogged() {
        showAds(loader(SceneAdSdkAdType.Interstitial), 45);
        List<String> expected = new ArrayList<>();
        for (int n = 5; n <= 40; n += 5) {
            expected.add("ad_impr_" + n + " {}");
        }
        assertEquals(expected, logged("AppsFlyer"));
    }

    @Test
    public void impressionsAfterTheFirstDayAreNotLogged() {
        // A first-open time exactly one day back puts every show outside the first day. The stub
        // writes that key only when it is absent, so the seed survives; the counter still reaches
        // 5, but nothing goes to AppsFlyer.
        prefs().edit().putLong("key_ad_guide_first_open_app_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS).commit();
        showAds(loader(SceneAdSdkAdType.Interstitial), 5);
        assertEquals(5, prefs().getInt("key_ad_show", 0));
        assertTrue(logged("AppsFlyer").isEmpty());
    }

    @Test
    public void theFirstRewardedEcpmIsLoggedOnce() {
        // Two rewarded shows at eCPM 7.4 log a single event, bucketed to "7.0"; the second show
        // adds nothing.
        showAds(loader(SceneAdSdkAdType.Rewarded), 2);
        assertEquals(Arrays.asList("ad_ecpm_7.0 {}"), logged("AppsFlyer"));
    }

    @Test
    public void ecpmBucketsAndInterstitials() {
        // Prefs and logs are wiped for each case, so each show counts as the first rewarded one:
        // 1.3 gives ad_ecpm_1.0 and 23.7 gives ad_ecpm_20. An interstitial then logs no eCPM
        // event.
        for (String[] bucket : new String[][]{{"1.3", "ad_ecpm_1.0 {}"}, {"23.7", "ad_ecpm_20 {}"}}) {
            prefs().edit().clear().commit();
            ShadowLog.clear();
            System.setProperty("sceneadsdk.ecpm", bucket[0]);
            showAds(loader(SceneAdSdkAdType.Rewarded), 1);
            assertEquals(Arrays.asList(bucket[1]), logged("AppsFlyer"));
        }
        prefs().edit().clear().commit();
        ShadowLog.clear();
        showAds(loader(SceneAdSdkAdType.Interstitial), 1);
        assertTrue(logged("AppsFlyer").isEmpty());
    }

    @Test
    public void anInterstitialWithNoneReadyFailsAtOnceAndPreloads() {
        XMilesAdLoader loader = loader(SceneAdSdkAdType.Interstitial);
        loader.playAd("FloatBox");
        assertEquals(Arrays.asList("adDidFail[-1, ]"), calls);
        run(1000);
        assertTrue(loader.isReady());
        assertEquals(1, calls.size());
    }

    @Test
    public void aRewardedAdWithNoneReadyIsLoadedAndShownOnArrival() {
        XMilesAdLoader loader = loader(SceneAdSdkAdType.Rewarded);
        loader.playAd("Turntable");
        run(1000);
        assertEquals(Arrays.asList("adDidLoad", "adOpened"), calls.subList(0, 2));
        assertTrue(logged("SceneAdSdk").get(0).contains("\"ad_module_name\":\"spin\""));
        run(20000);
        assertEquals(-1, String.join(",", calls).indexOf("adDidFail"));
    }

    @Test
    public void anOnDemandLoadFailsAfterFifteenSecondsAndIsKeptWhenItArrives() {
        System.setProperty("sceneadsdk.delay", "20000");
        XMilesAdLoader loader = loader(SceneAdSdkAdType.Rewarded);
        loader.playAd("ScratchCard");
        run(14999);
        assertTrue(calls.isEmpty());
        run(1);
        assertEquals(Arrays.asList("adDidFail[-1, ]"), calls);
        run(5000);
        assertTrue(loader.isReady());
        assertEquals(1, calls.size());
    }

    @Test
    public void aFailedPreloadIsRetriedFiveTimesAtMost() {
        System.setProperty("sceneadsdk.fill", "false");
        XMilesAdLoader loader = loader(SceneAdSdkAdType.Rewarded);
        loader.PreLoad();
        run(500);
        System.setProperty("sceneadsdk.fill", "true");
        run(1500);
        assertTrue(loader.isReady());

        System.setProperty("sceneadsdk.fill", "false");
        loader = loader(SceneAdSdkAdType.Rewarded);
        loader.PreLoad();
        run(5500);
        System.setProperty("sceneadsdk.fill", "true");
        run(10000);
        assertFalse(loader.isReady());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unknownPageNamesPassThrough() {
        loader(SceneAdSdkAdType.Interstitial).playAd("Shop");
        assertTrue(logged("SceneAdSdk").get(0).contains("\"ad_module_name\":\"Shop\""));
    }
}
