// Stand-in for the AdColony video ad SDK (ad network service; not rebuilt): no ad is ever ready.
package com.zalvebex.ac;

/** Never ready; showing it ends the attempt at once without showing anything. */
public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }

    public String getRewardName() {
        return null;
    }

    public int getRewardAmount() {
        return 0;
    }
}
