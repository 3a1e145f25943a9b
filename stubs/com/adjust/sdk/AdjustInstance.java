// Stand-in for the Adjust attribution SDK's AdjustInstance (service; not rebuilt).
package com.adjust.sdk;

public class AdjustInstance {
    AdjustConfig config;

    /** Accepted and not sent, so no tracking success is ever reported. */
    public void trackEvent(AdjustEvent event) {
    }
}
