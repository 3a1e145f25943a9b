/*
 * Scales each new particle once, at initialization, to a random value in the range; updates leave
 * the scale as set.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a random scale between a minimum and a maximum.
 */
public class ParticleScaleInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinScale;
    private final float mMaxScale;

    public ParticleScaleInitializer(float pMinScale, float pMaxScale) {
        mMinScale = pMinScale;
        mMaxScale = pMaxScale;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Min plus a random fraction of the span: min 0.5, max 1.5 and a fraction of 0.25 give
        // 0.75.
        pParticle.getEntity().setScale(mMinScale + MathUtils.RANDOM.nextFloat() * (mMaxScale - mMinScale));
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
