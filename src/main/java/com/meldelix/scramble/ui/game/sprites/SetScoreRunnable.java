/*
 * Pushes a score and a word length, both captured at construction, to the scene's header sprite in
 * a single call when run.
 */
package com.meldelix.scramble.ui.game.sprites;

class SetScoreRunnable implements Runnable {
    final ScrambleScene scene;
    /**
     * Stays fixed after construction; showing another score needs a new runnable.
     */
    final int score;
    final int wordLength;

    SetScoreRunnable(ScrambleScene scrambleScene, int score, int wordLength) {
        this.scene = scrambleScene;
        this.score = score;
        this.wordLength = wordLength;
    }

    @Override
    public void run() {
        // The word length is passed along with the score.
        this.scene.mScrambleHeaderSprite.setScore(this.score, this.wordLength);
    }
}
