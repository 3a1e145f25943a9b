package com.meldelix.scramble;

/** Host of the framework profile screen. */
public interface ProfileListener {
    void showProfile();
    void onBackToGameList();
}
