/*
 * Runnable that hands the stored time and flags to the header sprite, ending the round once
 * seconds reach zero.
 */
package com.meldelix.scramble.ui.game.sprites;

class UpdateTimeRunnable implements Runnable {
    public int mSeconds;
    public boolean mInGame;
    public boolean mPlayEndSound;
    final ScrambleScene scene;

    UpdateTimeRunnable(final ScrambleScene argScene) {
        this.scene = argScene;
    }
    
    @Override
    public void run() {
        scene.mScrambleHeaderSprite.setTime(mSeconds, mInGame, mPlayEndSound);
        // Negative seconds leave the flag untouched.
        if (mSeconds == 0) {
            scene.mIsRoundOver = true;
        }
    }
}
