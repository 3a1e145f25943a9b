// Stand-in for the AndEngine WakeLockOptions (game engine; not rebuilt).
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
