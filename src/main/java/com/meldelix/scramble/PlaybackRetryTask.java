package com.meldelix.scramble;

/**
 * Checks again whether the haptic data at the start position has arrived.
 */
class PlaybackRetryTask implements Runnable {
    final HapticPlaybackThread owner;

    PlaybackRetryTask(HapticPlaybackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryPlayback();
    }
}
