// Stand-in for the XMiles ad SDK (not served by any registry here): the shown ad of each loader
// session.
package com.xmiles.sceneadsdk.adcore.adloader.common;

import com.xmiles.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;

import java.util.HashMap;
import java.util.Map;

public class AdShowedCache {
    private static final AdShowedCache INSTANCE = new AdShowedCache();
    private final Map<String, StatisticsAdBean> beans = new HashMap<>();

    public static AdShowedCache getInstance() {
        return INSTANCE;
    }

    public void put(String sessionId, StatisticsAdBean bean) {
        beans.put(sessionId, bean);
    }

    public StatisticsAdBean getStatisticsAdBean(String sessionId) {
        return beans.get(sessionId);
    }

    public void clear(String sessionId) {
        beans.remove(sessionId);
    }
}
