// Stand-in for the XMiles ad SDK (not served by any registry here): what one ad request asks for.
package com.xmiles.sceneadsdk.adcore.adloader;

import android.app.Activity;
import android.content.Context;

import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader;

/**
 * Holds one ad request. The Builder fills a single instance field by field, and build returns that
 * same instance, so a later Builder call still changes it.
 */
public class SceneAdSdkLoaderParams {
    private Activity activity;
    private String placement;
    private BaseAdLoader.SceneAdSdkAdSource source;
    private BaseAdLoader.SceneAdSdkAdType type;
    private String pageName;

    public static Builder builder() {
        return new Builder();
    }

    public Context a() {
        return activity;
    }

    public void a(String pageName) {
        this.pageName = pageName;
    }

    public String b() {
        return placement;
    }

    public BaseAdLoader.SceneAdSdkAdSource d() {
        return source;
    }

    public BaseAdLoader.SceneAdSdkAdType e() {
        return type;
    }

    public static class Builder {
        private final SceneAdSdkLoaderParams params = new SceneAdSdkLoaderParams();

        public Builder adActivity(Activity activity) {
            params.activity = activity;
            return this;
        }

        public Builder adPlacement(String placement) {
            params.placement = placement;
            return this;
        }

        public Builder adSource(BaseAdLoader.SceneAdSdkAdSource source) {
            params.source = source;
            return this;
        }

        public Builder adType(BaseAdLoader.SceneAdSdkAdType type) {
            params.type = type;
            return this;
        }

        public Builder pageName(String pageName) {
            params.a(pageName);
            return this;
        }

        public SceneAdSdkLoaderParams build() {
            return params;
        }
    }
}
