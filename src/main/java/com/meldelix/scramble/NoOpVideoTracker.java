package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

/**
 * Tracker that records nothing; a always returns false, so callers see that tracking
 * did not begin.
 */
class NoOpVideoTracker implements VideoTracker {
    @Override
    public boolean a(Map<String, String> metadata, MediaPlayer player, View renderingView) {
        return false;
    }

    @Override
    public void a_5(Map<String, Object> event) {

    }
}
