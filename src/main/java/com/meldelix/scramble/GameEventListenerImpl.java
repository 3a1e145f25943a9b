package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameManager$ScrambleGuessOutcome;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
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

    /**
     * A new or improved word turns green with its points and adds them to the score; a repeated
     * word is shaken, a word that is none is shaken red.
     */
    @Override
    public void onWordCompleted(final List<Integer> sequence) {
        GameManager$ScrambleGuessOutcome outcome = view.getGameSource().submitLetters(sequence);
        ScrambleScene scene = ScrambleGameView.getScene(view);
        if (outcome == null || scene == null) {
            return;
        }
        String word = ScrambleGameView.getState(view).getWordFromPath(sequence);
        ScrambleWordEntity.WordState wordState;
        ScrambleUtilityCenter.InGameSound sound;
        int points = -1;
        switch (outcome.mResult) {
            case GameManager.GUESS_OUTCOME_VALIDNEW:
            case GameManager.GUESS_OUTCOME_VALIDIMPROVED:
                wordState = ScrambleWordEntity.WordState.CORRECT;
                points = outcome.mNetScore;
                sound = ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop1;
                break;
            case GameManager.GUESS_OUTCOME_ALREADYFOUND:
                wordState = ScrambleWordEntity.WordState.DUPLICATE;
                sound = ScrambleUtilityCenter.InGameSound.SoundSfxAlreadyPlayedStringBass3;
                break;
            default:
                wordState = ScrambleWordEntity.WordState.INCORRECT;
                sound = ScrambleUtilityCenter.InGameSound.SoundSfxsNotAWord1;
                break;
        }
        scene.setWord(word, points, wordState, sound);
        GameManager game = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (game != null) {
            if (wordState == ScrambleWordEntity.WordState.CORRECT) {
                scene.setScore(game.getCurrentScore(), word.length());
            }
            game.onWordComplete(true, wordState);
        }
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
        view.getGameSource().onStopping();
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
