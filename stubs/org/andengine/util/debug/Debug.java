// Stand-in for the AndEngine Debug log (game engine; not rebuilt).
package org.andengine.util.debug;

public class Debug {
    public enum DebugLevel {
        NONE
    }

    private static DebugLevel debugLevel;

    public static void setDebugLevel(DebugLevel level) {
        debugLevel = level;
    }
}
