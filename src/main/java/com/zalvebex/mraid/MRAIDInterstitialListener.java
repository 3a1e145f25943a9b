/*
 * Callbacks MRAIDInterstitial makes for a rich media interstitial: the load result, show and hide,
 * and the creative's accept, reject and replay buttons.
 */
package com.zalvebex.mraid;

/**
 * Events of a rich media (MRAID) interstitial.
 */
public interface MRAIDInterstitialListener {
    void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial);

    /**
     * Not called when accept or reject dismisses the creative.
     */
    void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialFailedToLoad(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialAcceptPressed(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialRejectPressed(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialReplayVideoPressed(MRAIDInterstitial mraidInterstitial);
}
