// Stand-in for the XMiles ad SDK (not served by any registry here): the figures of a shown ad.
package com.xmiles.sceneadsdk.adcore.adloader.bean;

public class StatisticsAdBean {
    private final double ecpm;

    public StatisticsAdBean(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }
}
