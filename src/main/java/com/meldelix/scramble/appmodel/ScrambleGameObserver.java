/*
 * Notifications that a boost was selected or a game started or was cancelled.
 */
package com.meldelix.scramble.appmodel;

public interface ScrambleGameObserver {
    void onBoostSelected();

    void onGameCancelled();

    void onGameStarted();
}
