package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.TimerCallback;
import com.meldelix.scramble.IntervalTimer;

class FreezeBurstStopTimerCallback implements TimerCallback {
    final ScrambleScene scene;

    FreezeBurstStopTimerCallback(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onTimePassed(IntervalTimer timer) {
        // Ends the burst started in ApplyFreezeBoostRunnable. Only emission stops; the system stays
        // visible.
        this.scene.mFreezeBurstParticleSystem.setEmitting(false);
    }
}
