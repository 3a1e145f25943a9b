// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public class RewardedAd extends FullScreenAd<RewardedAdDelegate> {
    RewardedAd(String slotName) {
        super(slotName);
    }

    public void didOfferAd() {
    }

    public void didNotOfferAd() {
    }
}
