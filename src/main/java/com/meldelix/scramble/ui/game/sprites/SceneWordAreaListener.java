/*
 * Handles accept and cancel taps in the word area: each clears the board's selection at once, then
 * posts a runnable that tells the scene's listener later on the main-thread handler.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ui.ftue.FtueScrambleBoard;

import java.util.ArrayList;
import java.util.List;

class SceneWordAreaListener implements ScrambleWordArea.ScrambleWordAreaListener {
    final ScrambleScene scene;

    SceneWordAreaListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onAcceptClick() {
        // The indexes are copied before clearSelection runs, so the posted runnable gets the tiles
        // as they were at accept time even if the board's list changes afterwards.
        List<Integer> tileIndexesCopy = new ArrayList<>(this.scene.mPlayableBoardEntity.mScrambleBoard.getCurrentWordTileIndexes());
        // Only an FtueScrambleBoard is told of the submission, and it is told before the selection
        // is cleared.
        if (this.scene.mPlayableBoardEntity.mScrambleBoard instanceof FtueScrambleBoard) {
            ((FtueScrambleBoard) this.scene.mPlayableBoardEntity.mScrambleBoard).onWordSubmitted();
        }
        this.scene.mPlayableBoardEntity.mScrambleBoard.clearSelection();
        this.scene.mMainThreadHandler.post(new WordAreaAcceptRunnable(this, tileIndexesCopy));
    }

    @Override
    public void onCancelClick() {
        this.scene.mPlayableBoardEntity.mScrambleBoard.clearSelection();
        // Resets the shown word to NO_WORD with -1 points and null word and sound before the
        // listener hears of the cancel.
        this.scene.setWord(null, -1, ScrambleWordEntity.WordState.NO_WORD, null);
        this.scene.mMainThreadHandler.post(new WordAreaCancelRunnable(this));
    }
}
