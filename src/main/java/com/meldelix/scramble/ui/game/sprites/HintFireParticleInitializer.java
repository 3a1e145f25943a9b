/*
 * Runs once for each particle as it spawns: onInitializeParticle picks a lifetime between the set
 * bounds, uses it as the particle's expiry, and registers a scale modifier of that same length, so
 * the shrink reaches zero exactly when the particle expires. Of this object's fields, only the
 * lifetime bounds are read at spawn time, so setLifeTime changes reach only particles initialized
 * afterwards. The modifier list is managed by its own add, remove and clear methods.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.UpdatingParticleInitializer;
import com.meldelix.scramble.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each particle a random lifetime and a scale modifier running from a
 * random start scale to zero over that lifetime.
 */
public class HintFireParticleInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {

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

    public HintFireParticleInitializer(final float pMinLifeTime, final float pMaxLifeTime) {
        this.mMinLifeTime = pMinLifeTime;
        this.mMaxLifeTime = pMaxLifeTime;
    }

    public HintFireParticleInitializer(final float pLifeTime) {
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
        // nextFloat is in [0, 1), so the lifetime lies in [min, max); with min 1 and max 2, a draw
        // of 0.25 gives 1.25.
        final float lifeTime = this.mMinLifeTime + (MathUtils.RANDOM.nextFloat() * (this.mMaxLifeTime - this.mMinLifeTime));
        pParticle.setExpireTime(lifeTime);

        // Start scale lies in [1.3, 1.7), so particles start larger than their base size; a draw
        // of 0.5 gives 1.5, which shrinks to 0 by expiry.
        final float scale = 1.3f + MathUtils.RANDOM.nextFloat()*0.4f;
        final EntityScaleModifier scaleModifier = new EntityScaleModifier(lifeTime, scale, 0.0f);
        pParticle.getEntity().registerEntityModifier(scaleModifier);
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
