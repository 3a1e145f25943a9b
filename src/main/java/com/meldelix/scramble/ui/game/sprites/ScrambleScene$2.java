package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.TimerCallback;
import com.meldelix.scramble.IntervalTimer;

class ScrambleScene$2 implements TimerCallback {
    final ScrambleScene scene;

    ScrambleScene$2(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onTimePassed(IntervalTimer timer) {
        // Ends the burst started in ScrambleScene$24. Only emission stops; the system stays
        // visible.
        this.scene.mFreezeBurstParticleSystem.setEmitting(false);
    }
}
