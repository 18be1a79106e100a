// Stand-in for the XMiles ad SDK (not served by any registry here); no ad network is reached.
// routerWithAdParams answers on the main looper after a delay, as a network would. Its settings are
// read from system properties at each request:
//   sceneadsdk.fill   true (default): adDidLoad with a ready ad; false: adDidFail(3, "no fill")
//   sceneadsdk.delay  milliseconds before the answer, default 1000
//   sceneadsdk.ecpm   the eCPM that a filled ad carries, default 7.4
// The first request stores the app's first-open time in "scenesdkother", as the SDK does.
package com.xmiles.sceneadsdk.adcore.adloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;

import java.util.UUID;

public class SceneAdSdkLoader {
    private final IAdListener listener;
    private final String sessionId = UUID.randomUUID().toString();

    public SceneAdSdkLoader(IAdListener listener) {
        this.listener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void routerWithAdParams(SceneAdSdkLoaderParams params) {
        SharedPreferences sp = params.a().getSharedPreferences("scenesdkother", Context.MODE_PRIVATE);
        if (!sp.contains("key_ad_guide_first_open_app_time")) {
            sp.edit().putLong("key_ad_guide_first_open_app_time", System.currentTimeMillis()).apply();
        }
        boolean fill = Boolean.parseBoolean(System.getProperty("sceneadsdk.fill", "true"));
        long delay = Long.parseLong(System.getProperty("sceneadsdk.delay", "1000"));
        double ecpm = Double.parseDouble(System.getProperty("sceneadsdk.ecpm", "7.4"));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fill) {
                listener.adDidLoad(new BaseAdLoader(listener, sessionId, params, ecpm));
            } else {
                listener.adDidFail(3, "no fill");
            }
        }, delay);
    }
}
