package com.meldelix.scramble;

/**
 * Sets up each particle a particle system spawns.
 */
public interface ParticleInitializer<T extends ModifierTarget> {
    void onInitializeParticle(Particle<T> pParticle);
}
