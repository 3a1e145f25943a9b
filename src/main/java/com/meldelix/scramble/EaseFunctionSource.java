package com.meldelix.scramble;

/**
 * Hands out the ease of the board's tile moves: quick at first, slowing down at the end.
 */
public final class EaseFunctionSource {
    private static final EaseFunction EASE_OUT = new EaseFunction() {
        @Override
        public float getPercentage(float pSecondsElapsed, float pDuration) {
            float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
            return -t * (t - 2);
        }
    };

    private EaseFunctionSource() {
    }

    public static EaseFunction getDefault() {
        return EASE_OUT;
    }

    public static EaseFunction getEaseFunction() {
        return EASE_OUT;
    }
}
