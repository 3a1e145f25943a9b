package com.meldelix.scramble;

/**
 * Maps the time passed of a modifier to the share of its change done (0 to 1).
 */
public interface EaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}
