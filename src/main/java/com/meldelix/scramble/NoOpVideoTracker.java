package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

/**
 * Tracker that records nothing; startTracking always returns false, so callers see that tracking
 * did not begin.
 */
class NoOpVideoTracker implements VideoTracker {
    @Override
    public boolean startTracking(Map<String, String> metadata, MediaPlayer player, View renderingView) {
        return false;
    }

    @Override
    public void reportEvent(Map<String, Object> event) {

    }
}
