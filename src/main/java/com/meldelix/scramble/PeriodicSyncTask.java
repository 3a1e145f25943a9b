package com.meldelix.scramble;

/**
 * Every 200 ms while playing, hands the media position and the time it was last updated to the
 * playback thread, which corrects its drift.
 */
class PeriodicSyncTask implements Runnable {
    final HapticMediaController owner;

    PeriodicSyncTask(HapticMediaController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HapticPlaybackThread thread = owner.playbackThread;
        if (thread != null && owner.isPlaying()) {
            thread.syncPosition(owner.getPositionMs(), owner.getLastUpdateTime());
            owner.schedulePeriodicSync();
        }
    }
}
