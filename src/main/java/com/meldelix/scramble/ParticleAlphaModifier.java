/*
 * Sets each particle's alpha to the from-value at spawn, then blends it toward the to-value while
 * the particle's life in seconds lies inside the window.
 */
package com.meldelix.scramble;

/**
 * Fades each particle from one alpha to another between two points of its life.
 */
public class ParticleAlphaModifier<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromAlpha;
    private final float mToAlpha;

    public ParticleAlphaModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Starting at the from-alpha means the particle holds that value until its life reaches
        // the window.
        pParticle.getEntity().setAlpha(mFromAlpha);
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
        float life = pParticle.getLifeTime();
        if (life >= mFromTime && life <= mToTime) {
            // Linear blend. With a window of 1 to 3 s and alpha going 1 to 0, a life of 2 s gives
            // 0.5. Outside the window the last value set stays.
            pParticle.getEntity().setAlpha(mFromAlpha + (life - mFromTime) / (mToTime - mFromTime) * (mToAlpha - mFromAlpha));
        }
    }
}
