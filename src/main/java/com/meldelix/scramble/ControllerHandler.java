package com.meldelix.scramble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the playback thread's reports on the controller's looper: 3 playback began (the
 * position sync starts), 6 the data at the start position is ready, 7 the data ran out at a position, 8 the download failed.
 */
class ControllerHandler extends Handler {
    final HapticMediaController owner;

    ControllerHandler(HapticMediaController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                owner.schedulePeriodicSync();
                break;
            case 6:
                owner.forwardStart(msg.arg1, msg.arg2);
                break;
            case 7:
                owner.setBuffering(msg.arg1);
                break;
            case 8:
                owner.onDownloadError(msg);
                break;
            default:
                break;
        }
    }
}
