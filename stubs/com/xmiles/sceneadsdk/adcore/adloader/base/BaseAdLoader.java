// Stand-in for the XMiles ad SDK (not served by any registry here): one loaded ad. showAd plays it
// through on the main looper, or fails the show when the activity is finishing.
package com.xmiles.sceneadsdk.adcore.adloader.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xmiles.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.xmiles.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;
import com.xmiles.sceneadsdk.adcore.adloader.common.AdShowedCache;

/**
 * showAd clears ready, then on the main looper fails if the activity is finishing; otherwise it
 * caches the eCPM by session and calls open, show, Rewarded-only video and reward, then close.
 */
public class BaseAdLoader {
    public enum SceneAdSdkAdType {Rewarded, Interstitial}

    public enum SceneAdSdkAdSource {IronSource, TopOn, AdTiming, Shark}

    public boolean isDidLoadNotice = true;
    private final IAdListener listener;
    private final String sessionId;
    private final SceneAdSdkLoaderParams params;
    private final double ecpm;
    private boolean ready = true;

    public BaseAdLoader(IAdListener listener, String sessionId, SceneAdSdkLoaderParams params, double ecpm) {
        this.listener = listener;
        this.sessionId = sessionId;
        this.params = params;
        this.ecpm = ecpm;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String pageName) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (((Activity) params.a()).isFinishing()) {
                listener.adShowFailed(1, "activity is finishing");
                return;
            }
            AdShowedCache.getInstance().put(sessionId, new StatisticsAdBean(ecpm));
            listener.adOpened();
            listener.adShowSucceeded();
            if (params.e() == SceneAdSdkAdType.Rewarded) {
                listener.adVideoStart();
                listener.adVideoEnd();
                listener.adRewarded();
            }
            listener.adClosed();
        });
    }
}
