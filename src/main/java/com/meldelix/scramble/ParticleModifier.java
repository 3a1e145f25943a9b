package com.meldelix.scramble;

import android.view.View;

/**
 * Changes a particle view of a {@link ParticleSystem} over its life.
 */
public interface ParticleModifier {
    /** Applies the change for a particle that has lived {@code millis} milliseconds. */
    void apply(View particle, long millis);
}
