// Stand-in for the Helpshift support SDK log-indexing switch (off unless the app turns it on).
package com.helpshift.util;

public final class FeatureGate {
    public static volatile boolean enabled;

    private FeatureGate() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
