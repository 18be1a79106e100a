// Stand-in for the XMiles ad SDK (not served by any registry here): track events go to
// android.util.Log under the tag "SceneAdSdk" instead of the SDK's server.
package com.xmiles.sceneadsdk.adcore.core;

import android.util.Log;

import org.json.JSONObject;

public class SceneAdSdk {
    public static void track(String event, JSONObject values) {
        Log.i("SceneAdSdk", event + " " + values);
    }
}
