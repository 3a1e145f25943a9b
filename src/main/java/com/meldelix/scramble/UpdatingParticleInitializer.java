package com.meldelix.scramble;

/**
 * Sets up each particle a particle system spawns, and changes it on every frame of its life.
 */
public interface UpdatingParticleInitializer<T extends ModifierTarget> extends ParticleInitializer<T> {
    void onUpdateParticle(Particle<T> pParticle);
}
