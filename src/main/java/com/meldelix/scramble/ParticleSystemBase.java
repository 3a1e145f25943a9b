/*
 * Holds a particle system's fixed settings and its per-particle setup, and gates the entity
 * update. The emitter, rate range and maximum count are set once at construction. Initializers and
 * modifiers are kept in two lists, and addInitializer sorts each one into its list. One flag,
 * which reset() sets back to true, says whether spawning is on. onManagedUpdate runs the base
 * entity update only while shouldUpdate() returns true, which it always does here unless a
 * subclass overrides it.
 */
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * A particle system: an emitter, a spawn rate, and the initializers and modifiers of its
 * particles. Particles are only drawn, so the engine spawns none; the system steps its own update
 * handlers and modifiers like any entity while shouldUpdate() allows it.
 */
public class ParticleSystemBase<T extends ModifierTarget> extends BaseEntity {
    protected final ParticleEmitter mParticleEmitter;
    protected final float mRateMinimum;
    protected final float mRateMaximum;
    protected final int mParticlesMaximum;
    protected final List<ParticleInitializer<T>> mParticleInitializers = new ArrayList<ParticleInitializer<T>>();
    protected final List<UpdatingParticleInitializer<T>> mParticleModifiers = new ArrayList<UpdatingParticleInitializer<T>>();
    /**
     * Starts true. All three setters below write this same flag, so they are interchangeable.
     */
    protected boolean mParticlesSpawnEnabled = true;

    public ParticleSystemBase(ParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum) {
        super(0, 0);
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
    }

    public ParticleEmitter getParticleEmitter() { return mParticleEmitter; }
    public float getRateMinimum() { return mRateMinimum; }
    public float getRateMaximum() { return mRateMaximum; }
    public int getParticlesMaximum() { return mParticlesMaximum; }

    public boolean isParticlesSpawnEnabled() { return mParticlesSpawnEnabled; }
    public void setParticlesSpawnEnabled(boolean pEnabled) { mParticlesSpawnEnabled = pEnabled; }
    public void setParticlesEnabled(boolean pEnabled) { mParticlesSpawnEnabled = pEnabled; }
    public void setEmitting(boolean pEmitting) { mParticlesSpawnEnabled = pEmitting; }

    public void addParticleInitializer(ParticleInitializer<T> pInitializer) {
        mParticleInitializers.add(pInitializer);
    }

    public void addInitializer(ParticleInitializer<T> pInitializer) {
        // An updating initializer goes only into the modifier list, and any other initializer goes
        // into the initializer list.
        if (pInitializer instanceof UpdatingParticleInitializer) {
            addParticleModifier((UpdatingParticleInitializer<T>) pInitializer);
        } else {
            addParticleInitializer(pInitializer);
        }
    }

    public void addParticleModifier(UpdatingParticleInitializer<T> pModifier) {
        mParticleModifiers.add(pModifier);
    }

    /**
     * The live lists are returned, so a caller's changes reach the system directly.
     */
    public List<ParticleInitializer<T>> getParticleInitializers() { return mParticleInitializers; }
    public List<UpdatingParticleInitializer<T>> getParticleModifiers() { return mParticleModifiers; }

    public boolean shouldUpdate() {
        return true;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // When shouldUpdate() is false the base update is skipped entirely, so nothing attached to
        // the entity advances that frame.
        if (shouldUpdate()) {
            super.onManagedUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Set after the base reset, so a system whose spawning was turned off spawns again once
        // reset.
        mParticlesSpawnEnabled = true;
    }
}
