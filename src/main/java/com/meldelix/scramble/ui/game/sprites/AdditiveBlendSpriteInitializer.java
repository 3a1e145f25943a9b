/*
 * Gives each particle additive blending when it is initialized, like the entity initializer, but
 * sets the blend on the particle's sprite through getSprite instead of getEntity.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.Particle;

class AdditiveBlendSpriteInitializer implements ParticleInitializer<ParticleSprite> {
    final ScrambleScene scene;

    AdditiveBlendSpriteInitializer(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onInitializeParticle(Particle<ParticleSprite> particle) {
        // GL_SRC_ALPHA, GL_ONE: additive blending
        particle.getSprite().setBlendFunction(770, 1);
    }
}
