/*
 * Sets each new particle's alpha once, when the particle is initialized; later updates leave it as
 * set.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a random alpha between a minimum and a maximum.
 */
public class ParticleAlphaInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinAlpha;
    private final float mMaxAlpha;

    public ParticleAlphaInitializer(float pMinAlpha, float pMaxAlpha) {
        mMinAlpha = pMinAlpha;
        mMaxAlpha = pMaxAlpha;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Min plus a random fraction of the span: min 0.2, max 1 and a fraction of 0.5 give 0.6.
        // Equal bounds give a fixed alpha.
        pParticle.getEntity().setAlpha(mMinAlpha + MathUtils.RANDOM.nextFloat() * (mMaxAlpha - mMinAlpha));
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
