package com.meldelix.scramble;

/**
 * Build-time switches of the framework screens.
 */
public final class FrameworkFeatureFlags {
    /** The game list's dashboard of the maker's other games; this build has none. */
    public static boolean dashboardEnabled = false;

    private FrameworkFeatureFlags() {
    }
}
