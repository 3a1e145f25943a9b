package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.ScrambleGuessOutcome;
import com.meldelix.scramble.game.GameBoard;

import java.util.List;

/**
 * What an engine game view asks of the game it shows: the round and its board, the words traced on
 * it, and the scene's moments (drawn, resumed, board ready, round ended, pause and boost buttons).
 */
public interface GameSource extends GameDelegate {
    int getCurrentRound();

    GameBoard getGameState();

    int getTimeLeft();

    int getWordCount();

    ScrambleGuessOutcome submitLetters(List<Integer> indices);

    boolean useBoostAt(int index);

    void refreshBoosts();

    void runPendingTask();

    void restartIfPending();

    void onExitRequested();

    void onBoardReadyToStartTurn();

    void flushResumeAction();

    void postDelayedStart();
}
