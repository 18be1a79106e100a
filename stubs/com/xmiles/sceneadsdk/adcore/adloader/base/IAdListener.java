// Stand-in for the XMiles ad SDK (not served by any registry here): the loader's callbacks.
package com.xmiles.sceneadsdk.adcore.adloader.base;

public interface IAdListener {
    void adDidLoad(BaseAdLoader ads);

    void adDidFail(int errorCode, String errorMessage);

    void adOpened();

    void adShowSucceeded();

    void adShowFailed(int errorCode, String errorMessage);

    void adClosed();

    void adClicked();

    void adVideoStart();

    void adVideoEnd();

    void adRewarded();
}
