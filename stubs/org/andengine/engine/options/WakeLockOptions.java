// Stand-in for the AndEngine WakeLockOptions (game engine; not rebuilt).
package org.andengine.engine.options;

import android.os.PowerManager;

public enum WakeLockOptions {
    BRIGHT(PowerManager.FULL_WAKE_LOCK),
    SCREEN_BRIGHT(PowerManager.SCREEN_BRIGHT_WAKE_LOCK),
    SCREEN_DIM(PowerManager.SCREEN_DIM_WAKE_LOCK),
    SCREEN_ON(-1);

    private final int mFlag;

    WakeLockOptions(int pFlag) {
        mFlag = pFlag;
    }

    /** The PowerManager wake lock level; SCREEN_ON uses the window flag instead. */
    public int getFlag() {
        return mFlag;
    }
}
