package com.zalvebex.ads;

/**
 * Why an ad could not be shown.
 */
public enum AdDisplayError {
    ZoneNotLoaded,
    AdapterNotReady,
    NoActivity,
    ProviderError
}
