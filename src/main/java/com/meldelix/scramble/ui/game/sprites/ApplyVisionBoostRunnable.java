/*
 * Starts a vision boost: it spends the boost, plays the vision sound unless muted, and records in
 * mShowVisionGameEnding and mVisionActive that vision is on. It hides any active hint and the word
 * area, turns off the vision state on the boost buttons, switches the background to vision, and
 * hands the unfound words to the crystal ball entity before switching the board to vision. When
 * the crystal ball finishes, it calls ApplyVisionStatusRunnable, which reads this object's fields.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.paid.R;

import java.util.List;

class ApplyVisionBoostRunnable implements Runnable {
    final int boostIndex;
    final ScrambleScene scene;
    final List visionUnfoundWords;
    final boolean noSounds;
    final float freezeTimeAfter;
    final SceneFont wordFont;
    final int remainingUses;
    final SceneFont numberFont;
    final boolean firstStart;
    final int currentVisionWordCount;

    ApplyVisionBoostRunnable(ScrambleScene scrambleScene, int boostIndex, int remainingUses, boolean noSounds, List visionUnfoundWords, int currentVisionWordCount, SceneFont wordFont, SceneFont numberFont, boolean firstStart, float freezeTimeAfter) {
        this.scene = scrambleScene;
        this.boostIndex = boostIndex;
        this.remainingUses = remainingUses;
        this.noSounds = noSounds;
        this.visionUnfoundWords = visionUnfoundWords;
        this.currentVisionWordCount = currentVisionWordCount;
        this.wordFont = wordFont;
        this.numberFont = numberFont;
        this.firstStart = firstStart;
        this.freezeTimeAfter = freezeTimeAfter;
    }

    @Override
    public void run() {
        this.scene.applyBoost(this.boostIndex, this.remainingUses, !this.noSounds);
        if (!this.noSounds) {
            this.scene.applyVisionBoostSound();
        }
        // Later read by RoundEndMessageFinishedListener to hide the boost bar and pick the vision
        // ending.
        this.scene.mShowVisionGameEnding = true;
        this.scene.mVisionActive = true;
        // A hint that is still showing is hidden so it does not overlap the vision display.
        if (this.scene.mHintActive) {
            this.scene.mPlayableBoardEntity.mScrambleBoard.hideHint(true);
        }
        // The word area is hidden for the rest of the vision display.
        this.scene.mPlayableBoardEntity.mScrambleWordArea.setVisible(false);
        this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().setBoostVisionStates(false);
        this.scene.getScrambleBackground().applyVision();
        // The localized vision caption, the unfound words, both fonts, the first-start flag and
        // freezeTimeAfter are passed through unchanged.
        this.scene.mPlayableBoardEntity.getScrambleCrystalBallEntity().applyVisionBoost(this.scene.mContext.getString(R.string.game_board_vision_txt), this.visionUnfoundWords, this.wordFont, this.numberFont, this.firstStart, this.freezeTimeAfter, new ApplyVisionStatusRunnable(this));
        this.scene.mPlayableBoardEntity.mScrambleBoard.applyVisionBoost();
    }
}
