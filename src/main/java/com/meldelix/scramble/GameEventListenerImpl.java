/*
 * Connects the scene of a ScrambleGameView to the game. Most scene events go straight to the
 * view's game source. A completed trace does the real work: the letter path is submitted, the word
 * is shown with its outcome on the scene, the score and the current game manager are updated, and
 * then a pending restart may run. The paused-board and vision-complete events do nothing.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleGuessOutcome;
import com.meldelix.scramble.ui.game.GameFragmentSceneListener;
import com.meldelix.scramble.ui.game.ScrambleGameView;
import com.meldelix.scramble.ui.game.sprites.ScrambleScene;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneListener;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity;

import java.util.List;

/**
 * What the scene of a ScrambleGameView reports to its game: traced words are submitted and shown
 * with their outcome, and the pause and boost buttons and the board's states reach the game.
 */
public class GameEventListenerImpl implements ScrambleSceneListener {
    private final ScrambleGameView view;

    public GameEventListenerImpl(ScrambleGameView view) {
        this.view = view;
    }

    /** The traced word is submitted and shown with its outcome; a found word's points reach the score. */
    @Override
    public void onWordCompleted(final List<Integer> sequence) {
        ScrambleGuessOutcome outcome = view.getGameSource().submitLetters(sequence);
        ScrambleScene scene = ScrambleGameView.getScene(view);
        // A null outcome or a missing scene ends the handling early: no word is shown and
        // restartIfPending is not reached for this trace.
        if (outcome == null || scene == null) {
            return;
        }
        String word = ScrambleGameView.getState(view).getWordFromPath(sequence);
        // showWord turns the outcome into the word's state. Only CORRECT moves the scene's score,
        // using the manager's current score and the word's length.
        ScrambleWordEntity.WordState wordState = GameFragmentSceneListener.showWord(scene, word, outcome);
        GameManager game = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (game != null) {
            if (wordState == ScrambleWordEntity.WordState.CORRECT) {
                scene.setScore(game.getCurrentScore(), word.length());
            }
            // The manager hears about every shown word, correct or not.
            game.onWordComplete(true, wordState);
        }
        // Runs last, so a pending restart happens only after the word has been shown and recorded.
        view.getGameSource().restartIfPending();
    }

    @Override
    public void onWordCancelled() {
        view.getGameSource().restartIfPending();
    }

    @Override
    public void onPauseButtonClicked() {
        view.getGameSource().onExitRequested();
    }

    @Override
    public void onGameBoardReadyPaused() {
    }

    @Override
    public void onGameBoardReadyUnpaused() {
        view.getGameSource().flushResumeAction();
    }

    @Override
    public void onGameBoardReadyToStartTurn() {
        view.getGameSource().onBoardReadyToStartTurn();
    }

    @Override
    public void onGameBoardFinishedEndingAnimation(final boolean wasTimeFrozen) {
        view.getGameSource().postDelayedStart();
    }

    @Override
    public void onBoostButtonClicked(final int boostId) {
        view.getGameSource().useBoostAt(boostId);
    }

    @Override
    public void onVisionComplete() {
    }
}
