/*
 * Gives each particle's entity additive blending as the particle is initialized, so overlapping
 * particles brighten where they meet; the scene is only stored here.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.Particle;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleSprite;

class AdditiveBlendEntityInitializer implements ParticleInitializer<ParticleSprite> {
   final ScrambleScene scene;

   AdditiveBlendEntityInitializer(ScrambleScene scene) {
      this.scene = scene;
   }

   // Additive blending (GL_SRC_ALPHA, GL_ONE).
   @Override
   public void onInitializeParticle(Particle<ParticleSprite> particle) {
      particle.getEntity().setBlendFunction(770, 1);
   }
}
