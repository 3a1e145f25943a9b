package com.rentavik.lib.component;

/**
 * Hears from an adaptor whether its network filled an ad, and when the ad was tapped.
 */
public interface IRentavikAdaptorListener {
    void didLoad(String networkName, boolean interstitial);

    void failedToLoad(String networkName, boolean interstitial, String reason);

    void adClicked(String networkName, String viewId);
}
