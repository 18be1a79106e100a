/*
 * Wraps one ad placement of the SceneAdSdk loader. It preloads an ad in the background, shows it
 * when playAd is called, and forwards loader events to the caller's IAdListener. A single inner
 * listener serves both preloads and show-now loads, and the isPreLoad flag set before each load
 * decides whether a loaded ad is cached or shown. A closed ad, or one that fails to show, triggers
 * the next preload. Along the way it tracks play clicks and logs AppsFlyer events for impression
 * counts and for the first rewarded eCPM.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.appsflyer.AppsFlyerLib;
import com.xmiles.sceneadsdk.adcore.adloader.SceneAdSdkLoader;
import com.xmiles.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;
import com.xmiles.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;
import com.xmiles.sceneadsdk.adcore.adloader.common.AdShowedCache;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.utils.sp.SharePrefenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XMilesAdLoader {
    private BaseAdLoader.SceneAdSdkAdType adType;
    private final IAdListener iAdListener;
    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be built on a
     * thread that has one, such as the main thread.
     */
    private final Handler timeoutHandler = new Handler();
    private final SceneAdSdkLoaderParams params;
    private SceneAdSdkLoader mAdLoader;
    /**
     * Set when routerWithAdParams is called and cleared by adDidLoad or adDidFail; while it is
     * true, loadAd drops new requests.
     */
    private boolean isLoading;
    private BaseAdLoader ads;
    /**
     * When true, a loaded ad is kept in ads for later; when false, it is shown at once and
     * reported to the caller.
     */
    private boolean isPreLoad;
    private String pageName;
    private String adUnitId = "";
    private int preLoadFailCount = 0;
    private final Runnable timeoutRunnable;

    public XMilesAdLoader(Activity activity, String adUnitId, BaseAdLoader.SceneAdSdkAdType adType, IAdListener iAdListener) {
        this.iAdListener = iAdListener;
        this.adType = adType;
        this.adUnitId = adUnitId;
        params = SceneAdSdkLoaderParams.builder()
                .adActivity(activity)
                .adPlacement(adUnitId)
                .adSource(BaseAdLoader.SceneAdSdkAdSource.TopOn)
                .adType(adType)
                .pageName("Pre")
                .build();
        // Runs 15 seconds after a show-now load that has had no answer, and reports code -1.
        // Because isLoading is still true, PreLoad starts no new request, but it flips the pending
        // load to preload mode, so a late ad is cached instead of shown.
        timeoutRunnable = () -> {
            iAdListener.adDidFail(-1, "");
            PreLoad();
        };
    }

    /**
     * pageName must not be null, because a switch on a null String throws NullPointerException;
     * names not listed below go to the SDK unchanged.
     */
    public void playAd(String pageName) {
        this.pageName = pageName;
        switch (pageName) {
            case "SignIn":
                this.pageName = "check-in";
                break;
            case "Turntable":
                this.pageName = "spin";
                break;
            case "Slot":
                this.pageName = "slot";
                break;
            case "ScratchCard":
                this.pageName = "scratchcard";
                break;
            case "PopupBox":
                this.pageName = "popbox";
                break;
            case "FloatBox":
                this.pageName = "floatbox";
                break;
            case "OfflineBox":
                this.pageName = "offlinebox";
                break;
            case "BubbleBox":
                this.pageName = "bubblebox";
                break;
        }
        SceneAdSdk.track("Mustang_ad_play_click", getAdTypeInfo());
        if (ads != null && ads.isReady()) {
            ads.showAd(this.pageName);
        } else {
            // When nothing is cached, an interstitial fails at once with code -1 and starts a
            // preload for the next call, while other types load now and show when the ad arrives.
            if (adType == BaseAdLoader.SceneAdSdkAdType.Interstitial) {
                PreLoad();
                iAdListener.adDidFail(-1, "");
            } else {
                isPreLoad = false;
                loadAd(params);
                // Removing first keeps only one pending timeout when playAd is called again before
                // the earlier timeout fires.
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, 15000);
            }
        }
    }

    public void PreLoad() {
        isPreLoad = true;
        params.a("Pre");
        loadAd(params);
    }

    public boolean isReady() {
        return ads != null && ads.isReady();
    }

    private void loadAd(SceneAdSdkLoaderParams params) {
        // Drops the request if a load is in flight or if the params.b() value is blank after
        // trimming.
        if (isLoading || TextUtils.isEmpty(params.b().trim()))
            return;
        if (mAdLoader == null)
            mAdLoader = new SceneAdSdkLoader(new IAdListener() {
                @Override
                public void adDidLoad(BaseAdLoader ads) {
                    isLoading = false;
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    ads.isDidLoadNotice = false;
                    if (isPreLoad) {
                        XMilesAdLoader.this.ads = ads;
                    } else {
                        ads.showAd(pageName);
                        iAdListener.adDidLoad(ads);
                    }
                    preLoadFailCount = 0;
                    // Called on every load and again on open, but it records only the first
                    // positive rewarded eCPM.
                    getFirstAdEcpm(params.a());
                }

                @Override
                public void adDidFail(int errorCode, String errorMessage) {
                    isLoading = false;
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    if (isPreLoad) {
                        // Counts 0 to 4 each allow one retry, so at most five retries follow a
                        // failure. Only a successful load resets the count, so later preload
                        // failures are not retried.
                        if (preLoadFailCount <= 4) {
                            preLoadFailCount++;
                            loadAd(params);
                        }
                    } else {
                        iAdListener.adDidFail(errorCode, errorMessage);
                    }
                }

                @Override
                public void adOpened() {
                    getFirstAdEcpm(params.a());
                    iAdListener.adOpened();
                    afAdShowStaticsUpload(params.a());

                }

                @Override
                public void adShowSucceeded() {
                    iAdListener.adShowSucceeded();
                }

                @Override
                public void adShowFailed(int errorCode, String errorMessage) {
                    iAdListener.adShowFailed(errorCode, errorMessage);
                    PreLoad();
                }

                @Override
                public void adClosed() {
                    iAdListener.adClosed();
                    AdShowedCache.getInstance().clear(mAdLoader.getSessionId());
                    PreLoad();
                }

                @Override
                public void adClicked() {
                    iAdListener.adClicked();
                }

                @Override
                public void adVideoStart() {
                    iAdListener.adVideoStart();
                }

                @Override
                public void adVideoEnd() {
                    iAdListener.adVideoEnd();
                }

                @Override
                public void adRewarded() {
                    iAdListener.adRewarded();
                }
            });
        isLoading = true;
        mAdLoader.routerWithAdParams(params);
    }

    /**
     * Counts opened ads in the scenesdkother preferences. It logs ad_impr_N when N is a multiple
     * of 5 no higher than 40 and less than a day has passed since the stored first-open time; for
     * example, the 10th open logs ad_impr_10 and the 45th logs nothing.
     */
    private void afAdShowStaticsUpload(Context ctx) {
        SharePrefenceUtils sp = new SharePrefenceUtils(ctx, "scenesdkother");
        int times = sp.getInt("key_ad_show") + 1;
        sp.putInt("key_ad_show", times);
        long firstOpenTime = sp.getLong("key_ad_guide_first_open_app_time");
        long currentTime = System.currentTimeMillis();
        if (currentTime - firstOpenTime < DateUtils.DAY_IN_MILLIS && times % 5 == 0 && times <= 40) {
            AppsFlyerLib.getInstance().logEvent(ctx, "ad_impr_" + times, new HashMap<>());
        }
    }

    /**
     * Runs for rewarded ads only, and only once: the first positive eCPM in this session's
     * statistics is stored under key_first_ad_ecpm and logged as a bucketed event.
     */
    private void getFirstAdEcpm(Context ctx) {
        if (adType != BaseAdLoader.SceneAdSdkAdType.Rewarded) {
            return;
        }
        SharePrefenceUtils sp = new SharePrefenceUtils(ctx, "scenesdkother");
        if (sp.getFloat("key_first_ad_ecpm") > 0) {
            return;
        }
        StatisticsAdBean statisticsAdBean = AdShowedCache.getInstance().getStatisticsAdBean(mAdLoader.getSessionId());
        if (statisticsAdBean != null) {
            double ecpm = statisticsAdBean.getEcpm();
            if (ecpm > 0) {
                sp.putFloat("key_first_ad_ecpm", (float) ecpm);
                String eventName = "";
                // Below 5, buckets are 0.5 wide and named by their lower bound; for example, 1.3
                // first falls under 0.5*3 = 1.5, which gives ad_ecpm_1.0.
                if (ecpm < 5) {
                    for (int i = 1; i <= 10; i++) {
                        if (ecpm < 0.5f * i) {
                            eventName = "ad_ecpm_" + (0.5f * i - 0.5f);
                            break;
                        }
                    }
                } else if (ecpm < 10) {
                    // From 5 up to 10, buckets are 1 wide; for example, 7.2 first falls under 5+3
                    // = 8, and the float sum prints as ad_ecpm_7.0.
                    for (int i = 1; i <= 10; i++) {
                        if (ecpm < 5 + 1f * i) {
                            eventName = "ad_ecpm_" + (5 + 1f * i - 1);
                            break;
                        }
                    }
                } else {
                    // From 10 up, buckets are 5 wide and printed as integers; for example, 23.7/5
                    // = 4.74 truncates to 4, times 5 gives ad_ecpm_20.
                    eventName = "ad_ecpm_" + (int) (ecpm / 5) * 5;
                }
                AppsFlyerLib.getInstance().logEvent(ctx, eventName, new HashMap<>());
            }
        }
    }

    /**
     * Builds the properties sent with the play-click event; a JSONException leaves the object
     * partly filled instead of blocking the click.
     */
    private JSONObject getAdTypeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            String adName = "Applovin", adTypeName = "rewarded_video";
            int adPosType = 0;
            switch (adType) {
                case Rewarded:
                    adTypeName = "rewarded_video";
                    adPosType = 6;
                    break;
                case Interstitial:
                    adTypeName = "interstitial";
                    adPosType = 3;
                    break;
            }
            // A source outside these four keeps the initial Applovin name.
            switch (params.d()) {
                case IronSource:
                    adName = "IronSource";
                    break;
                case TopOn:
                    adName = "TopOn";
                    break;
                case AdTiming:
                    adName = "AdTiming";
                    break;
                case Shark:
                    adName = "Shark";
            }
            jsonObject.put("mediation", adName);
            jsonObject.put("mediation_id", adUnitId);
            jsonObject.put("ad_type", params.e().ordinal() + 1);
            jsonObject.put("ad_pos_type", adPosType);
            jsonObject.put("ad_type_name", adTypeName);
            jsonObject.put("ad_module_name", pageName);
            jsonObject.put("adpos_id", adUnitId);
            jsonObject.put("adpos_name", adUnitId);
            jsonObject.put("stg_type", "-1");
            jsonObject.put("unit_request_type", "0");
            jsonObject.put("ad_mode", "SDK广告");
            jsonObject.put("impression_type", "1");
            jsonObject.put("impression_order", 0);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
