/*
 * Lists the four quarter-turn board orientations with their angle in degrees.
 */
package com.meldelix.scramble.appmodel;

import java.util.Random;

public enum ScrambleBoardRotation {
    ROTATION_0(0.0f),
    ROTATION_90(90.0f),
    ROTATION_180(180.0f),
    ROTATION_270(270.0f);
    
    private final float mRotation;

    private ScrambleBoardRotation(float f) {
        this.mRotation = f;
    }

    /**
     * Steps one place forward or back in declaration order with equal chance, wrapping; ROTATION_0
     * stepping back gives (0 − 1 + 4) % 4 = 3, ROTATION_270.
     */
    public ScrambleBoardRotation nextRotation() {
        int nextInt = new Random().nextInt(2);
        if (nextInt != 1) {
            nextInt = -1;
        }
        return values()[(ordinal() + nextInt + values().length) % values().length];
    }

    public float getNormalizedRotation() {
        return this.mRotation;
    }
}
