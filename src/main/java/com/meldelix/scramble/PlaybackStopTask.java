/*
 * Runnable that stops the playback thread's current playback when it runs.
 */
package com.meldelix.scramble;

/**
 * Stops the playback thread's current playback.
 */
class PlaybackStopTask implements Runnable {
    final HapticPlaybackThread owner;

    PlaybackStopTask(HapticPlaybackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stopPlayback();
    }
}
