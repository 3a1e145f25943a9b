// Stand-in for the AndEngine ScreenOrientation option (game engine; not rebuilt).
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}
