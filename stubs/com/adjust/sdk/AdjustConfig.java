// Stand-in for the Adjust attribution SDK's AdjustConfig (service; not rebuilt).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    OnEventTrackingSucceededListener onEventTrackingSucceededListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * The flag is ignored here, whereas Adjust then batches tracked events.
     */
    public void setEventBufferingEnabled(boolean enabled) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        this.onEventTrackingSucceededListener = listener;
    }
}
