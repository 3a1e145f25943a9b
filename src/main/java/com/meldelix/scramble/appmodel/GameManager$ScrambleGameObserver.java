package com.meldelix.scramble.appmodel;

/**
 * Game lifecycle notifications: start, cancellation and boost selection.
 */
public interface GameManager$ScrambleGameObserver {
    void onBoostSelected();

    void onGameCancelled();

    void onGameStarted();
}
