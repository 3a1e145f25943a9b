/*
 * Gives each new particle a random expiry time; Particle.onUpdate marks the particle expired once
 * its life reaches that time.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a random life between a minimum and a maximum (seconds).
 */
public class ParticleLifetimeInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinLifeTime;
    private final float mMaxLifeTime;

    public ParticleLifetimeInitializer(float pMinLifeTime, float pMaxLifeTime) {
        mMinLifeTime = pMinLifeTime;
        mMaxLifeTime = pMaxLifeTime;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // For example, min 1, max 3 and a fraction of 0.5 make the particle expire at 2 s of life.
        pParticle.setExpireTime(mMinLifeTime + MathUtils.RANDOM.nextFloat() * (mMaxLifeTime - mMinLifeTime));
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
