/*
 * Adapts an AdColony rewarded (V4VC) ad for one zone to the SDK's IncentivizedAd interface,
 * registering itself as the ad's listener and translating AdColony's callbacks into delegate calls
 * tagged with the zone id. It is never an offer wall and supplies no offer text or image, and its
 * offer and destroy hooks do nothing. The delegate must be set before callbacks arrive, since each
 * callback is dropped while it is null.
 */
package com.meldelix.scramble.ui.ads;

import com.zalvebex.ac.AdColonyAd;
import com.zalvebex.ac.AdColonyAdAvailabilityListener;
import com.zalvebex.ac.AdColonyAdListener;
import com.zalvebex.ac.AdColonyV4VCAd;
import com.meldelix.sdk.mobileads.FacebookDelegate;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.IncentivizedAdDelegate;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;

public class AdColonyIncentivizedAd implements AdColonyAdAvailabilityListener, AdColonyAdListener, IncentivizedAd {
    private AdColonyV4VCAd mAdColonyAd;
    private IncentivizedAdDelegate mDelegate;
    private String mZoneId;

    public AdColonyIncentivizedAd(String zoneId) {
        this.mAdColonyAd = new AdColonyV4VCAd(zoneId).withListener(this);
        this.mZoneId = zoneId;
    }

    public void show() {
        this.mAdColonyAd.show();
    }

    public void destroy() {
    }

    public boolean isAvailable() {
        return this.mAdColonyAd.isReady();
    }

    public boolean isOfferWall() {
        return false;
    }

    public String getOfferText() {
        return null;
    }

    public String getOfferSubText() {
        return null;
    }

    public String getOfferImageURL() {
        return null;
    }

    public void offerShown() {
    }

    public void offerNotShown() {
    }

    /**
     * The reward amount is passed on as text, so an amount of 5 becomes "5".
     */
    public IncentivizedReward getReward() {
        return new IncentivizedReward(this.mAdColonyAd.getRewardName(), String.valueOf(this.mAdColonyAd.getRewardAmount()));
    }

    public void setDelegate(IncentivizedAdDelegate delegate) {
        this.mDelegate = delegate;
    }

    public void setFacebookDelegate(FacebookDelegate facebookDelegate) {
    }

    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        if (this.mDelegate != null) {
            // Cancel is checked first so a cancelled view is reported as dismissed without a
            // reward; a shown, uncancelled ad grants one only when the reward amount is positive,
            // and an ad neither cancelled nor shown is reported as a display failure.
            if (ad.canceled()) {
                this.mDelegate.onDismissedAd(this.mZoneId, false);
            } else if (ad.shown()) {
                this.mDelegate.onDismissedAd(this.mZoneId, hasReward());
            } else {
                this.mDelegate.onFailedToDisplayAd(this.mZoneId);
            }
        }
    }

    public void onAdColonyAdStarted(AdColonyAd ad) {
        if (this.mDelegate != null) {
            this.mDelegate.onDisplayedAd(this.mZoneId);
        }
    }

    /**
     * Notifies the delegate on any change for this zone, becoming available or not, so the
     * delegate learns the new state only by calling isAvailable.
     */
    public void onAdColonyAdAvailabilityChange(boolean isAdAvailable, String zoneId) {
        if (this.mZoneId.equals(zoneId) && this.mDelegate != null) {
            this.mDelegate.onAdUpdated(this.mZoneId);
        }
    }

    public boolean hasReward() {
        return this.mAdColonyAd.getRewardAmount() > 0;
    }
}
