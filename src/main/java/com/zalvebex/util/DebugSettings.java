package com.zalvebex.util;

/**
 * Debug switches of the SDK; a release build talks to the production server.
 */
public class DebugSettings {

    public boolean shouldUseStaging() {
        return false;
    }
}
