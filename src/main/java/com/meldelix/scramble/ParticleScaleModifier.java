/*
 * Sets each particle's scale to the from-value at spawn, then blends it toward the to-value while
 * the particle's life in seconds lies inside the window.
 */
package com.meldelix.scramble;

/**
 * Scales each particle from one scale to another between two points of its life.
 */
public class ParticleScaleModifier<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromScale;
    private final float mToScale;

    public ParticleScaleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromScale = pFromScale;
        mToScale = pToScale;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Starting at the from-scale means the particle holds that size until its life reaches the
        // window.
        pParticle.getEntity().setScale(mFromScale);
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
        float life = pParticle.getLifeTime();
        if (life >= mFromTime && life <= mToTime) {
            // Linear blend. With a window of 0 to 2 s and scale going 1 to 3, a life of 1 s gives
            // 2. Outside the window the last scale set stays.
            pParticle.getEntity().setScale(mFromScale + (life - mFromTime) / (mToTime - mFromTime) * (mToScale - mFromScale));
        }
    }
}
