/*
 * Manual Robolectric run that stands in for the Unity player around XMilesAdLoader. It builds an
 * activity, gives the loader a proxy listener that prints each callback, preloads, and then plays
 * one ad per page from the comma-separated "pages" property. The main looper advances only in the
 * idleFor calls, 20 seconds before each play and once at the end, so loads, shows and reloads all
 * happen there, and readiness is printed around each play.
 */
package com.unity3d.player.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdType;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity player's part, with Robolectric as Android:
 * mvn -q test -Dtest=UnityHostExample -Dunit=UNIT_ID -Dtype=Rewarded|Interstitial -Dpages=SignIn,Slot
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                    System.out.println("Unity <- " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        // Unit id and type default to "unit-1" and Rewarded; valueOf throws
        // IllegalArgumentException for any name other than Rewarded or Interstitial.
        XMilesAdLoader loader = new XMilesAdLoader(activity, System.getProperty("unit", "unit-1"),
                SceneAdSdkAdType.valueOf(System.getProperty("type", "Rewarded")), listener);
        loader.PreLoad();
        for (String page : System.getProperty("pages", "SignIn").split(",")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            System.out.println("isReady: " + loader.isReady() + "; playAd(" + page + ")");
            loader.playAd(page);
            System.out.println("isReady: " + loader.isReady());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        System.out.println("isReady: " + loader.isReady());
    }
}
