package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleGuessOutcome;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleScene;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneListener;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity;

import java.util.List;

/**
 * What the scene reports to the fragment: traced words are guessed and shown with their outcome,
 * and the board's pause, boost, Vision and round states reach the fragment and the game manager.
 */
public class GameFragmentSceneListener implements ScrambleSceneListener {
    final GameFragment gameFragment;

    GameFragmentSceneListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    /** A new or improved word turns green with its points and adds them to the score. */
    @Override
    public void onWordCompleted(final List<Integer> sequence) {
        ScrambleGuessOutcome outcome = this.gameFragment.guessWord(sequence);
        if (outcome == null || this.gameFragment.mScrambleScene == null) {
            return;
        }
        String word = wordOf(sequence);
        ScrambleWordEntity.WordState wordState = showWord(this.gameFragment.mScrambleScene, word, outcome);
        if (wordState == ScrambleWordEntity.WordState.CORRECT) {
            this.gameFragment.mScrambleScene.setScore(this.gameFragment.mGameManager.getCurrentScore(), word.length());
        }
        this.gameFragment.wordEntryComplete(sequence, wordState);
    }

    @Override
    public void onWordCancelled() {
        this.gameFragment.wordEntryComplete(null, ScrambleWordEntity.WordState.NO_WORD);
    }

    /** The coach's first round offers skipping it; other rounds show the pause menu. */
    @Override
    public void onPauseButtonClicked() {
        if (this.gameFragment.isFTUEMode()) {
            this.gameFragment.pauseGame(true, true, false);
            this.gameFragment.showDialog(this.gameFragment.createSkipFtueDialog(), false);
        } else {
            this.gameFragment.pauseGame(true, true, true);
        }
    }

    @Override
    public void onGameBoardReadyPaused() {
    }

    /** The board's unpause animation has ended, so the manager's clock runs again. */
    @Override
    public void onGameBoardReadyUnpaused() {
        if (this.gameFragment.mGameManager != null) {
            this.gameFragment.mGameManager.resumeTurn();
        }
    }

    @Override
    public void onGameBoardReadyToStartTurn() {
        this.gameFragment.onGameBoardReadyToStartTurn();
    }

    @Override
    public void onGameBoardFinishedEndingAnimation(final boolean wasTimeFrozen) {
        this.gameFragment.onGameBoardFinishedEndingAnimation();
    }

    @Override
    public void onBoostButtonClicked(final int boostId) {
        this.gameFragment.useBoostOnUIThread(boostId);
    }

    @Override
    public void onVisionComplete() {
        if (this.gameFragment.mGameManager != null) {
            this.gameFragment.mGameManager.resumeTurnAfterVisionBoost();
        }
    }

    private String wordOf(List<Integer> sequence) {
        StringBuilder word = new StringBuilder(16);
        ScrambleBoard board = this.gameFragment.getCurrentScrambleBoard();
        for (int i = 0; board != null && i < sequence.size(); i++) {
            word.append(board.getTileEntityAtIndex(sequence.get(i).intValue()).getLetterText().getText());
        }
        return word.toString();
    }

    /**
     * Shows the word on the scene with its outcome: a new or improved word green with its points, a
     * repeated word shaken, a word that is none shaken red. Returns the word's state.
     */
    public static ScrambleWordEntity.WordState showWord(ScrambleScene scene, String word,
            ScrambleGuessOutcome outcome) {
        ScrambleWordEntity.WordState wordState;
        ScrambleUtilityCenter.InGameSound sound;
        int points = -1;
        switch (outcome.mResult) {
            case GameManager.GUESS_OUTCOME_VALIDNEW:
            case GameManager.GUESS_OUTCOME_VALIDIMPROVED:
                wordState = ScrambleWordEntity.WordState.CORRECT;
                points = outcome.mNetScore;
                sound = wordLengthSound(word.length());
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
        return wordState;
    }

    /** Longer words play higher pops: up to three letters the first, eight and more the fifth. */
    private static ScrambleUtilityCenter.InGameSound wordLengthSound(int length) {
        switch (Math.max(0, Math.min(length - 3, 4))) {
            case 0: return ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop1;
            case 1: return ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop2;
            case 2: return ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop3;
            case 3: return ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop4;
            default: return ScrambleUtilityCenter.InGameSound.SoundSfxWordLengthGlisPop5;
        }
    }
}
