// Stand-in for the Rentavik ad library's view listener IRentavikAdListener (ad service; not rebuilt).
package com.rentavik.lib.ui;

/**
 * Receives RentavikView events; the stub view only ever calls three of them.
 */
public interface IRentavikAdListener {
    void startRequestToServer();

    void finishRequestToServer();

    void didPrecacheAd(String provider);

    void attemptingToLoad(String provider);

    void didLoad(String provider, boolean interstitialAd);

    void failedToLoad(String provider);

    void adNetworkPresentFullScreen(String network);

    void adNetworkDismissFullScreen(String network);

    void viewDidChangeSize(AdSize oldSize, AdSize newSize);

    void failedToDisplayAds();

    void onExpand(boolean expanded);

    void onCollapse();

    void onShow();

    void onHide();

    void adNetworkWasClicked(String network);

    void requestThrottled(int throttleTime);
}
