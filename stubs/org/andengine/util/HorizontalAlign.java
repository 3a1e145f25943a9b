// Stand-in for the AndEngine HorizontalAlign (game engine; not rebuilt).
package org.andengine.util;

public enum HorizontalAlign {
    CENTER
}
