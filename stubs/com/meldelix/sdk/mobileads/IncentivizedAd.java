// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedReward;

public interface IncentivizedAd {
    void show();

    void destroy();

    void offerShown();

    void offerNotShown();

    boolean isAvailable();

    IncentivizedReward getReward();

    String getOfferText();

    String getOfferSubText();

    String getOfferImageURL();

    void setDelegate(IncentivizedAdDelegate delegate);

    boolean isOfferWall();

    void setFacebookDelegate(FacebookDelegate facebookDelegate);
}
