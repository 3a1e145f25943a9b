/*
 * Sets up each new particle with a random lifetime between the minimum and maximum. It also
 * registers a scale modifier that shrinks the particle from about 0.7 to 0 over that lifetime, so
 * it vanishes as it expires. Lifetimes can be changed at any time, and later particles use the new
 * values. The class also keeps a list of entity modifiers that callers can add to, remove from or
 * clear. Nothing is done per frame.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.MathUtils;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.UpdatingParticleInitializer;
import com.meldelix.scramble.EntityScaleModifier;

import java.util.ArrayList;
import java.util.List;

public class BoostParticleInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    // ===========================================================
    // Fields
    // ===========================================================

    private float mMinLifeTime;
    /**
     * Life time bounds in seconds; nothing here checks that the minimum is not above the maximum.
     */
    private float mMaxLifeTime;

    /**
     * holds the particle entity {@link EntityModifier}s.
     */
    private final List<EntityModifier> mParticleEntityModifiers = new ArrayList<EntityModifier>();

    // Constructor for Custom Settings
    public BoostParticleInitializer(
            final float pMinLifeTime,
            final float pMaxLifeTime
    ) {
        mMinLifeTime = pMinLifeTime;
        mMaxLifeTime = pMaxLifeTime;
    }

    // Default Constructor
    public BoostParticleInitializer(final float pLifeTime) {
        // Equal bounds give every particle exactly this lifetime.
        this(pLifeTime, pLifeTime);
    }

    public float getMinLifeTime() {
        return mMinLifeTime;
    }

    public float getMaxLifeTime() {
        return mMaxLifeTime;
    }

    public void setLifeTime(final float pLifeTime) {
        this.mMinLifeTime = pLifeTime;
        this.mMaxLifeTime = pLifeTime;
    }

    public void setLifeTime(final float pMinLifeTime, final float pMaxLifeTime) {
        mMinLifeTime = pMinLifeTime;
        mMaxLifeTime = pMaxLifeTime;
    }

    public void addParticleEntityModifier(final EntityModifier pEntityModifier) {
        mParticleEntityModifiers.add(pEntityModifier);
    }

    public void removeParticleEntityModifier(final EntityModifier pEntityModifier) {
        mParticleEntityModifiers.remove(pEntityModifier);
    }

    public void clearParticleEntityModifiers() {
        mParticleEntityModifiers.clear();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onInitializeParticle(final Particle<T> pParticle) {
        // nextFloat is in [0, 1), so the lifetime lies in [min, max). Example: min 1, max 3 and a
        // random 0.5 give 2.0. If max is below min, the result lies between them, from the other
        // side.
        final float lifeTime = MathUtils.RANDOM.nextFloat() * (mMaxLifeTime - mMinLifeTime) + mMinLifeTime;
        pParticle.setExpireTime(lifeTime);

        // The start scale is in [0.7, 0.8), and it reaches 0 exactly at expiry because the
        // modifier's duration equals the lifetime.
        final float startScale = 0.7f + (MathUtils.RANDOM.nextFloat() * 0.1f);
        final EntityScaleModifier boostParticleModifier = new EntityScaleModifier(lifeTime, startScale, 0.0f);
        pParticle.getEntity().registerEntityModifier(boostParticleModifier);
    }

    /**
     * Left empty because the scale modifier registered at initialisation does all the animation.
     */
    @Override
    public void onUpdateParticle(final Particle<T> pParticle) {
    }
}
