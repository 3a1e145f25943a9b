/*
 * Runnable that shows a word result: it plays an optional sound, updates the word area, then tells
 * the board the word is complete with the same state.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class SetWordRunnable implements Runnable {
    final ScrambleUtilityCenter.InGameSound sound;
    final String word;
    final ScrambleScene scene;
    final ScrambleWordEntity.WordState wordState;
    final int points;

    SetWordRunnable(ScrambleScene scrambleScene, ScrambleUtilityCenter.InGameSound inGameSound, String word, int points, ScrambleWordEntity.WordState wordState) {
        this.scene = scrambleScene;
        this.sound = inGameSound;
        this.word = word;
        this.points = points;
        this.wordState = wordState;
    }

    @Override
    public void run() {
        // A null sound gives a silent update.
        if (this.sound != null) {
            this.sound.play();
        }
        // mIsRoundOver is read when the runnable runs, not when it was built, so a round that ends
        // in between is reflected.
        this.scene.mPlayableBoardEntity.mScrambleWordArea.setWord(this.word, this.points, this.wordState, this.scene.mIsRoundOver);
        this.scene.mPlayableBoardEntity.mScrambleBoard.onWordComplete(this.wordState);
    }
}
