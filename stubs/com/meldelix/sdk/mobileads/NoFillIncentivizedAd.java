// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedReward;

/** Never available and holds no reward; showing it fails. */
class NoFillIncentivizedAd extends FullScreenAd<IncentivizedAdDelegate> implements IncentivizedAd {
    NoFillIncentivizedAd(String slotName) {
        super(slotName);
    }

    @Override
    public void offerShown() {
    }

    @Override
    public void offerNotShown() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public IncentivizedReward getReward() {
        return null;
    }

    @Override
    public String getOfferText() {
        return null;
    }

    @Override
    public String getOfferSubText() {
        return null;
    }

    @Override
    public String getOfferImageURL() {
        return null;
    }

    @Override
    public boolean isOfferWall() {
        return false;
    }

    @Override
    public void setFacebookDelegate(FacebookDelegate facebookDelegate) {
    }
}
