package com.meldelix.scramble;

/**
 * The host of a PauseMenuFragment: the game screen acts on the player's choice.
 */
public interface PauseMenuListener {
    void onBack();

    /** The menu has closed after Resume. */
    void onResume();

    void onMainMenu();

    void onEndRound();

    void onResign();
}
