package com.meldelix.scramble;

/** Host of the framework chat screen. */
public interface ChatListener {
    void onCloseRequested();
    void returnToGame();
}
