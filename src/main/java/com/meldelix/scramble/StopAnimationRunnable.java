/*
 * Stops the particle system it was given when run. FlairAnimationListener posts it 3000 ms after
 * starting the emission.
 */
package com.meldelix.scramble;

class StopAnimationRunnable implements Runnable {
    final FlairAnimationListener owner;

    final ParticleSystem flairAnimation;

    StopAnimationRunnable(FlairAnimationListener owner, ParticleSystem flairAnimation) {
        this.owner = owner;
        this.flairAnimation = flairAnimation;
    }

    @Override
    public void run() {
        this.flairAnimation.stop();
    }
}
