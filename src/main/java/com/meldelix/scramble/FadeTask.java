/*
 * Holds one volume ramp for a MediaPlayer and applies it whenever it is polled with the current
 * time. applyFade turns elapsed time into linear progress, clamps it against startVolume, passes
 * it through the interpolator and scales it by targetVolume. isDue tells the polling FadeThread
 * when the duration has passed.
 */
package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class FadeTask {
    final SoundManager manager;
    protected final long duration;
    protected final boolean fadeIn;
    protected Interpolator interpolator;
    protected final MediaPlayer player;
    protected float startVolume;
    protected long startTime = 0;
    protected float targetVolume;
    protected float volume;

    public FadeTask(SoundManager manager, MediaPlayer player, long duration, boolean fadeIn, float targetVolume) {
        this.manager = manager;
        this.interpolator = new LinearInterpolator();
        this.player = player;
        this.duration = duration;
        this.fadeIn = fadeIn;
        this.startTime = System.currentTimeMillis();
        this.startVolume = fadeIn ? 0.0f : 1.0f;
        this.volume = this.startVolume;
        this.targetVolume = targetVolume;
    }

    public boolean isDue(long now) {
        return now > this.startTime + this.duration;
    }

    public void applyFade(long now) {
        long elapsedSinceStart = now - this.startTime;
        if (elapsedSinceStart >= 0) {
            float newProgress = ((float) elapsedSinceStart) / ((float) this.duration);
            // A fade-in never drops below startVolume and a fade-out never rises above it.
            // Example: a fade-out with duration 1000, elapsed 250, startVolume 1 and target 0.8
            // gives 0.75, so the volume is 0.6.
            float linearProgress = this.fadeIn ? Math.max(this.startVolume, newProgress) : Math.min(this.startVolume, 1.0f - newProgress);
            float interpolatedProgress = this.interpolator.getInterpolation(linearProgress);
            this.volume = this.targetVolume * interpolatedProgress;
            try {
                this.player.setVolume(this.volume, this.volume);
            } catch (IllegalStateException e) {
                // Zeroing startTime makes isDue true for any current time, so the fade is dropped
                // on the next pass.
                this.startTime = 0L;
            }
        }
    }
}
