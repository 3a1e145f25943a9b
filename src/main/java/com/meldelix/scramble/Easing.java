package com.meldelix.scramble;

/**
 * The linear ease: the change goes on at an even pace.
 */
public class Easing implements EaseFunction {
    private static Easing sInstance;

    public static Easing getInstance() {
        if (sInstance == null) {
            sInstance = new Easing();
        }
        return sInstance;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
    }
}
