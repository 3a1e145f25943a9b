/*
 * Holds one acceleration per axis, fixed at construction and read back through its two getters.
 * Implementing the updating-initializer hooks lets it be passed wherever such an initializer is
 * accepted.
 */
package com.meldelix.scramble;

/**
 * Gives each particle an acceleration (scene units per second squared).
 */
public class ParticleAccelerationInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mAccelerationX;
    private final float mAccelerationY;

    public ParticleAccelerationInitializer(float pAccelerationX, float pAccelerationY) {
        mAccelerationX = pAccelerationX;
        mAccelerationY = pAccelerationY;
    }

    public float getAccelerationX() { return mAccelerationX; }
    public float getAccelerationY() { return mAccelerationY; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
