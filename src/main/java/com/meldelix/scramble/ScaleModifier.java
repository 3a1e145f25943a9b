/*
 * Linearly moves a particle view's uniform scale across a window of its lifetime; outside that
 * window apply leaves the scale unchanged.
 */
package com.meldelix.scramble;

import android.view.View;

/**
 * Moves a particle's scale from one value to another between two points of its life.
 */
public class ScaleModifier implements ParticleModifier {
    private final float mFromScale;
    private final float mToScale;
    private final long mStartMillis;
    private final long mEndMillis;

    public ScaleModifier(float fromScale, float toScale, long startMillis, long endMillis) {
        mFromScale = fromScale;
        mToScale = toScale;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    @Override
    public void apply(View particle, long millis) {
        if (millis >= mStartMillis && millis <= mEndMillis) {
            // Elapsed fraction of the window, from 0 to 1, and Math.max stops a zero-length window
            // from dividing by zero; for example, start 100, end 300 and millis 200 give 0.5.
            float f = (float) (millis - mStartMillis) / Math.max(1L, mEndMillis - mStartMillis);
            float scale = mFromScale + (mToScale - mFromScale) * f;
            particle.setScaleX(scale);
            particle.setScaleY(scale);
        }
    }
}
