package com.meldelix.scramble;

/**
 * The buttons of PauseMenuView, handled by its owner.
 */
public interface PauseMenuDelegate {
    void onResumeClicked();

    void onMainMenuClicked();

    void onEndRoundClicked();

    void onResignClicked();
}
