/*
 * Callbacks through which the game scene reports word input, pause changes, turn and ending
 * readiness, boost clicks and vision completion.
 */
package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

public interface ScrambleSceneListener {
    void onWordCompleted(final List<Integer> sequence);
    void onWordCancelled();
    void onPauseButtonClicked(); 
    void onGameBoardReadyPaused();
    void onGameBoardReadyUnpaused();
    void onGameBoardReadyToStartTurn();
    void onGameBoardFinishedEndingAnimation(final boolean wasTimeFrozen);
    void onBoostButtonClicked(final int boostId);
    void onVisionComplete();
}
