// Stand-in for the Adjust attribution SDK's OnEventTrackingSucceededListener (service; not rebuilt).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
