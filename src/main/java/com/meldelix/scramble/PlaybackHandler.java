package com.meldelix.scramble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Runs the playback thread's commands on its looper: 1 re-anchor at a position, 2 start at a
 * timecode, 3 more file bytes downloaded, 4 stop, 5 pause, 8 download error, 9 quit. A start
 * whose data is not there yet waits in retryPlayback until the data arrives.
 */
class PlaybackHandler extends Handler {
    final HapticPlaybackThread owner;

    PlaybackHandler(HapticPlaybackThread owner, Object unused) {
        super(Looper.myLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (owner.playing) {
                    owner.clearPendingTasks();
                    owner.beginPlayback(msg.arg1, SystemClock.uptimeMillis());
                }
                break;
            case 2:
                Bundle data = msg.getData();
                int timecode = data.getInt("playback_timecode");
                if (owner.hapticSource != null && owner.hapticSource.isReadyAt(timecode)) {
                    owner.beginPlayback(timecode, SystemClock.uptimeMillis());
                    if (owner.playing) {
                        // tells the controller that playback runs, so it starts syncing
                        owner.callbackHandler.sendEmptyMessage(3);
                    }
                } else {
                    owner.timecode = timecode;
                    owner.syncOffset = (int) data.getLong("playback_uptime");
                    owner.retryCount = 0;
                    owner.retryPlayback();
                }
                break;
            case 3:
                if (owner.hapticSource == null) {
                    owner.hapticSource = new MappedFileReader(owner.threadName, owner.hapticDevice);
                }
                owner.hapticSource.seekTo(msg.arg1);
                break;
            case 4:
                owner.stopPlayback();
                break;
            case 5:
                owner.pausePlayback();
                break;
            case 8:
                owner.relayMessage(msg);
                break;
            case 9:
                owner.releaseResources();
                break;
            default:
                break;
        }
    }
}
