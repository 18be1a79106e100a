// Stand-in for the XMiles ad SDK (not served by any registry here): the SharedPreferences file of
// the given name; an absent key reads 0.
package com.xmiles.sceneadsdk.base.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefenceUtils {
    private final SharedPreferences sp;

    public SharePrefenceUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public float getFloat(String key) {
        return sp.getFloat(key, 0);
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }
}
