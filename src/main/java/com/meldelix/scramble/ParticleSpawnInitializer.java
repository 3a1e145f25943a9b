/*
 * Makes each particle's entity visible when it is initialized; updates change nothing.
 */
package com.meldelix.scramble;

/**
 * Shows each particle as it spawns.
 */
public class ParticleSpawnInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    public ParticleSpawnInitializer() {
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        pParticle.getEntity().setVisible(true);
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }
}
