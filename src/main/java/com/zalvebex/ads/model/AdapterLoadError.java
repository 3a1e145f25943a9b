package com.zalvebex.ads.model;

/**
 * Why one network of a waterfall gave no ad.
 */
public enum AdapterLoadError {
    PROVIDER_NO_FILL,
    PROVIDER_TIMED_OUT,
    PROVIDER_STILL_LOADING,
    PROVIDER_LOAD_NOT_STARTED,
    PROVIDER_UNRECOGNIZED,
    PROVIDER_ERROR
}
