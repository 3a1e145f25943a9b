// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import android.content.Context;

import com.helpshift.ApplicationHolder;

/**
 * Starts the support SDK once, with the application context, before a support screen uses it.
 */
public final class SdkBootstrap {
    private SdkBootstrap() {
    }

    public static synchronized void init(Context context) {
        if (ApplicationHolder.getContext() == null) {
            ApplicationHolder.setContext(context.getApplicationContext());
        }
        if (!ApplicationHolder.getSdk().initialized) {
            ApplicationHolder.getSdk().init();
        }
    }
}
