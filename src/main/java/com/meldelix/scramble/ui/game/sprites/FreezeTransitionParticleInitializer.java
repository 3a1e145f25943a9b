/*
 * Runs once for each particle as it spawns: onInitializeParticle picks a lifetime between the set
 * bounds, uses it as the particle's expiry, and registers three modifiers of that same length on
 * the particle's entity, so the fade, the colour change and the shrink all end exactly when the
 * particle expires. Of this object's fields, only the lifetime bounds are read at spawn time, so
 * setLifeTime changes reach only particles initialized afterwards. The modifier list is managed by
 * its own add, remove and clear methods.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.ColorModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.UpdatingParticleInitializer;
import com.meldelix.scramble.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each particle a random lifetime along with alpha, color and scale
 * modifiers running over that lifetime.
 */
public class FreezeTransitionParticleInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {

    // ===========================================================
    // Fields
    // ===========================================================

    private final List<EntityModifier> mParticleEntityModifiers = new ArrayList<EntityModifier>();

    /**
     * Bounds of the random lifetime; equal values, as set by the one-argument constructor or
     * setter, give every particle the same lifetime.
     */
    private float mMinLifeTime;
    private float mMaxLifeTime;

    // ===========================================================
    // Constructors
    // ===========================================================

    public FreezeTransitionParticleInitializer(final float pMinLifeTime, final float pMaxLifeTime) {
        this.mMinLifeTime = pMinLifeTime;
        this.mMaxLifeTime = pMaxLifeTime;
    }

    public FreezeTransitionParticleInitializer(final float pLifeTime) {
        this(pLifeTime, pLifeTime);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public float getMinLifeTime() {
        return this.mMinLifeTime;
    }

    public float getMaxLifeTime() {
        return this.mMaxLifeTime;
    }

    public void setLifeTime(final float pLifeTime) {
        this.mMinLifeTime = pLifeTime;
        this.mMaxLifeTime = pLifeTime;
    }

    public void setLifeTime(final float pMinLifeTime, final float pMaxLifeTime) {
        this.mMinLifeTime = pMinLifeTime;
        this.mMaxLifeTime = pMaxLifeTime;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onInitializeParticle(final Particle<T> pParticle)
    {
        // nextFloat is in [0, 1), so the lifetime lies in [min, max); with min 0.5 and max 1.5, a
        // draw of 0.4 gives 0.9.
        final float lifeTime = this.mMinLifeTime + (MathUtils.RANDOM.nextFloat() * (this.mMaxLifeTime - this.mMinLifeTime));
        pParticle.setExpireTime(lifeTime);

        final T entity = pParticle.getEntity();
        // Each particle starts at a random opacity in [0, 1) and is fully transparent by the time
        // it expires.
        final float targetAlpha = MathUtils.RANDOM.nextFloat();
        entity.registerEntityModifier(new EntityAlphaModifier(lifeTime, targetAlpha, 0.f));

        // Colour blends over the whole lifetime between the fixed channel values given; unlike
        // alpha and scale, it is the same for every particle.
        entity.registerEntityModifier(new ColorModifier(lifeTime, 0.48f, 1.f, 0.6f, 1.f, 0.6f, 1.f));
        float baseline = 0.6f;
        float range = 0.79999995f;
        // Start scale lies in [0.6, 1.4); even the smallest start is above the 0.5 end, so every
        // particle shrinks. A draw of 0.5 gives 1.0, ending at 0.5.
        final float scale = baseline + MathUtils.RANDOM.nextFloat() * range;
        entity.registerEntityModifier(new EntityScaleModifier(lifeTime, scale, 0.5f));
    }

    @Override
    public void onUpdateParticle(final Particle<T> pParticle)
    {
    }

    public void addParticleEntityModifier(final EntityModifier pParticleEntityModifier) {
        this.mParticleEntityModifiers.add(pParticleEntityModifier);
    }

    public void removeParticleEntityModifier(final EntityModifier pParticleEntityModifier) {
        // ArrayList.remove drops only the first matching entry, so a modifier added twice is still
        // listed once.
        this.mParticleEntityModifiers.remove(pParticleEntityModifier);
    }

    public void clearParticleEntityModifiers() {
        this.mParticleEntityModifiers.clear();
    }
}
