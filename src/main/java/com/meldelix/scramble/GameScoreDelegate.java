package com.meldelix.scramble;

/**
 * What the game score view (ui.gamescore.GameScoreView) tells its owner.
 */
public interface GameScoreDelegate {
    void roundChanged(int round);

    void onPlayClicked();

    void onDoneClicked();

    void onResignClicked();

    /** The game is over and the user wants another one against the same opponent. */
    void onRematchRequested();

    void onChatClicked();
}
