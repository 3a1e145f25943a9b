/*
 * Pairs an adapter load error with the elapsed milliseconds, from the zone load's start, when it
 * was recorded.
 */
package com.zalvebex.ads.loading;

import com.zalvebex.ads.model.AdapterLoadError;

public class TimestampedProviderStatus {
    public final int duration;
    public final AdapterLoadError error;

    public TimestampedProviderStatus(int duration, AdapterLoadError error) {
        this.duration = duration;
        this.error = error;
    }
}
