package com.zalvebex.mraid;

/**
 * Native features a rich media creative may ask for.
 */
public interface MRAIDNativeFeatureListener {
    void mraidNativeFeatureOpenBrowser(String url);
}
