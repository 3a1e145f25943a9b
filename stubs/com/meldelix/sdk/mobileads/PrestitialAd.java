// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public class PrestitialAd extends FullScreenAd<PrestitialAdDelegate> {
    PrestitialAd(String slotName) {
        super(slotName);
    }

    @Override
    void failedToLoad() {
        delegate.onFailedToLoadAd(slotName);
        delegate.adDidFail(this, "no fill");
    }

    /** Tracking id of the received ad; none is ever received. */
    public String getZtrackId() {
        return null;
    }

    public void showIfAvailable() {
    }
}
