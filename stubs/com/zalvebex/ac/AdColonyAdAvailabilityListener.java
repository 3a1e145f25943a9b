// Stand-in for the AdColony video ad SDK (ad network service; not rebuilt): no ad is ever ready.
package com.zalvebex.ac;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
