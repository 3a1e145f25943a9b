package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.Particle;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleSprite;

class ScrambleVisionStatusEntity$1 implements ParticleInitializer<ParticleSprite> {

    ScrambleVisionStatusEntity$1(ScrambleVisionStatusEntity pTarget) {
        entity = pTarget;
    }

    /**
     * Runs for each particle as it is spawned, so every boost particle is drawn with this blend
     * function.
     */
    @Override
    public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
        pParticle.getSprite().setBlendFunction(770,
                1);
    }

    private final ScrambleVisionStatusEntity entity;
}
