// Stand-in for Amazon Device Messaging ADM (push service; not rebuilt): never registered.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    public ADM(Context context) {
    }

    public String getRegistrationId() {
        return null;
    }

    /** The push service is not present: no registration id will ever arrive. */
    public void startRegister() {
    }
}
