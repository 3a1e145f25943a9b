// Stand-in for the AndEngine ScreenOrientation option (game engine; not rebuilt).
package org.andengine.engine.options;

public enum ScreenOrientation {
    LANDSCAPE_FIXED,
    LANDSCAPE_SENSOR,
    PORTRAIT_FIXED,
    PORTRAIT_SENSOR
}
