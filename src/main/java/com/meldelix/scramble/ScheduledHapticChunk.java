/*
 * Runs one playback step of the owning thread. It leaves the pending list, sends its data to the
 * endpoint, moves the shared position on by the source's frame count under the position lock, and
 * asks the owner to schedule the next chunk. It sends nothing once playback has stopped or the
 * endpoint or source is gone.
 */
package com.meldelix.scramble;

import android.os.SystemClock;

/**
 * Plays one chunk of haptic data, moves the position on by one frame and schedules the next
 * chunk a frame later.
 */
class ScheduledHapticChunk implements Runnable {
    final HapticPlaybackThread owner;
    final int position;
    final int lastPosition;
    final byte[] data;
    final int sequence;
    final long offset;

    ScheduledHapticChunk(HapticPlaybackThread owner, int position, int lastPosition, byte[] data,
                         int sequence, long offset) {
        this.owner = owner;
        this.position = position;
        this.lastPosition = lastPosition;
        this.data = data;
        this.sequence = sequence;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Removal happens first, even when playback has stopped, so the pending list never holds a
        // chunk that has already run.
        synchronized (owner.queueLock) {
            owner.pendingTasks.remove(this);
        }
        if (!owner.playing || owner.endpoint == null || owner.hapticSource == null) {
            return;
        }
        owner.endpoint.a(data, data.length, sequence, offset);

        int frame = owner.hapticSource.getFrameCount();
        long now = SystemClock.uptimeMillis();
        synchronized (owner.positionLock) {
            owner.lastPosition = position;
            owner.position = position + frame;
            owner.anchorUptime = now;
        }
        owner.startTime = now + frame;
        owner.scheduledOffset = 0;
        owner.scheduleChunk();
    }
}
