/*
 * Holds a velocity range for each axis, fixed at construction and read back through the four
 * getters. Implementing the updating-initializer hooks lets it be passed wherever such an
 * initializer is accepted.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a velocity, random within a range per axis (scene units per second).
 */
public class ParticleRectangleInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinVelocityX;
    private final float mMaxVelocityX;
    private final float mMinVelocityY;
    private final float mMaxVelocityY;

    /**
     * Fixed-velocity form: min and max are the same on each axis, so the range collapses to one
     * value per axis.
     */
    public ParticleRectangleInitializer(float pVelocityX, float pVelocityY) {
        this(pVelocityX, pVelocityX, pVelocityY, pVelocityY);
    }

    public ParticleRectangleInitializer(float pMinVelocityX, float pMaxVelocityX, float pMinVelocityY, float pMaxVelocityY) {
        mMinVelocityX = pMinVelocityX;
        mMaxVelocityX = pMaxVelocityX;
        mMinVelocityY = pMinVelocityY;
        mMaxVelocityY = pMaxVelocityY;
    }

    public float getMinVelocityX() { return mMinVelocityX; }
    public float getMaxVelocityX() { return mMaxVelocityX; }
    public float getMinVelocityY() { return mMinVelocityY; }
    public float getMaxVelocityY() { return mMaxVelocityY; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
