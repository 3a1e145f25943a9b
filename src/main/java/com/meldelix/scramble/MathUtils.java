/*
 * A shared random generator and small float geometry helpers.
 */
package com.meldelix.scramble;

import java.util.Random;

public final class MathUtils {
    /**
     * Seeded from nanoTime, so each process start gets a different sequence.
     */
    public static final Random RANDOM = new Random(System.nanoTime());

    private MathUtils() {
    }

    public static float distance(float pX1, float pY1, float pX2, float pY2) {
        float dX = pX2 - pX1;
        float dY = pY2 - pY1;
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    public static boolean isInRange(float pMinValue, float pMaxValue, float pValue) {
        // Both bounds are inclusive.
        return pValue >= pMinValue && pValue <= pMaxValue;
    }
}
