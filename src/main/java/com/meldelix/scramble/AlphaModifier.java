/*
 * Changes a particle view's alpha linearly from one value to another across a time window of its
 * life.
 */
package com.meldelix.scramble;

import android.view.View;

/**
 * Moves a particle's alpha (0-255) from one value to another between two points of its life.
 */
public class AlphaModifier implements ParticleModifier {
    private final int mFromAlpha;
    private final int mToAlpha;
    private final long mStartMillis;
    private final long mEndMillis;

    public AlphaModifier(int fromAlpha, int toAlpha, long startMillis, long endMillis) {
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    @Override
    public void apply(View particle, long millis) {
        // Outside the window the view keeps the alpha it last had, and nothing clamps it to the
        // end value.
        if (millis >= mStartMillis && millis <= mEndMillis) {
            // Max with 1 avoids a division by zero when start equals end. For example, 255 to 0
            // over 0 to 1000 ms at 250 ms gives f = 0.25 and alpha 191.25, which is set as 0.75.
            float f = (float) (millis - mStartMillis) / Math.max(1L, mEndMillis - mStartMillis);
            particle.setAlpha((mFromAlpha + (mToAlpha - mFromAlpha) * f) / 255f);
        }
    }
}
