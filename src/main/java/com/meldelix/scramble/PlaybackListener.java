package com.meldelix.scramble;

/**
 * Listener for playback control callbacks.
 */
public interface PlaybackListener {

    void onStart();

    void onStop();

    void onReset();
}
