/*
 * Turns each new particle to a random angle once, at initialization; updates leave the rotation as
 * set.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a random rotation between a minimum and a maximum (degrees).
 */
public class ParticleRotationInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinRotation;
    private final float mMaxRotation;

    public ParticleRotationInitializer(float pMinRotation, float pMaxRotation) {
        mMinRotation = pMinRotation;
        mMaxRotation = pMaxRotation;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Min plus a random fraction of the span: min 0, max 90 and a fraction of 0.5 give 45
        // degrees.
        pParticle.getEntity().setRotation(mMinRotation + MathUtils.RANDOM.nextFloat() * (mMaxRotation - mMinRotation));
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
