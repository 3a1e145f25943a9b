/*
 * Groups the word area, letter board, boosts bar, crystal ball and an optional daily-challenge
 * progress bar under one entity and stacks them vertically. centerContent adds up the stacked
 * heights, centres the board in that total, centres the word area in the space above it and the
 * boosts bar in the space below it, pins the crystal ball under the word area, and sizes the
 * progress bar to the word area's width. When the stack is taller than the screen, the whole group
 * is scaled down and recentred around the position given at construction.
 * setDailyChallengeProgress passes scores to the bar when there is one.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.BaseEntity;

public class PlayableBoardEntity extends BaseEntity {
    /**
     * The construction position is kept so that centerContent computes the position afresh on each
     * call instead of adding offsets to the previous result.
     */
    private final float mBaseX;
    private final float mBaseY;

    public final ScrambleWordArea mScrambleWordArea;
    public final ScrambleBoard mScrambleBoard;
    private final ScrambleBoostsEntity mScrambleBoostsEntity;
    private final ScrambleCrystalBallEntity mScrambleCrystalBallEntity;
    private final DailyChallengeProgressBarEntity mDCProgressBar;

    public PlayableBoardEntity(final float pX, final float pY,
            final ScrambleWordArea scrambleWordArea,
            final ScrambleBoard scrambleBoard,
            final ScrambleBoostsEntity scrambleBoostsEntity,
            final ScrambleCrystalBallEntity scrambleCrystalBallEntity,
            final DailyChallengeProgressBarEntity dcProgressBar) {
        super(pX, pY);
        mBaseX = pX;
        mBaseY = pY;

        mScrambleWordArea = scrambleWordArea;
        mScrambleBoard = scrambleBoard;
        mScrambleBoostsEntity = scrambleBoostsEntity;
        mScrambleCrystalBallEntity = scrambleCrystalBallEntity;
        mDCProgressBar = dcProgressBar;

        // The progress bar is optional; each later use of it here first checks it for null.
        if (mDCProgressBar != null) {
            this.attachChild(mDCProgressBar);
        }
        this.attachChild(mScrambleWordArea);
        this.attachChild(mScrambleBoostsEntity);
        this.attachChild(mScrambleBoard);
        this.attachChild(mScrambleCrystalBallEntity);
    }

    public void centerContent(final float screenWidth, final float screenHeight) {
        // Total stack height; without the bar, a 100 word area, 400 board and 60 boosts bar give
        // 560.
        float distance = mDCProgressBar != null ? mDCProgressBar.getHeight() : 0.f;
        distance += mScrambleWordArea.getHeight();
        distance += mScrambleBoard.getHeight();
        distance += mScrambleBoostsEntity.getHeight();

        // Positioning the entities within the distance range
        final float boardY = (distance - mScrambleBoard.getHeight())*0.5f + 1.5f;
        final float wordAreaY = (boardY - mScrambleWordArea.getHeight())*0.5f + 2.f;
        // The boosts bar is centred in the space left below the board: 481.5 + (560 − 400 − 81.5 −
        // 60)/2 = 490.75.
        final float boosterBarY = boardY + mScrambleBoard.getHeight()
                + (distance - mScrambleBoard.getHeight() - boardY
                        - mScrambleBoostsEntity.getHeight())*0.5f;
        mScrambleWordArea.setPosition(mScrambleWordArea.getX(), wordAreaY);
        mScrambleBoard.setPosition(mScrambleBoard.getX(), boardY);
        mScrambleBoostsEntity.setPosition(mScrambleBoostsEntity.getX(), boosterBarY);
        // Reads the word area's y just after setting it, so the crystal ball lands directly below
        // the word area's new position.
        mScrambleCrystalBallEntity.setPosition(mScrambleCrystalBallEntity.getX(),
                mScrambleWordArea.getY() + mScrambleWordArea.getHeight());
        if (mDCProgressBar != null) {
            // The bar matches the word area's scaled width and is centred on screen; setWidth runs
            // after positioning and, before the goal is reached, resets the bar's progress to 0.
            final float width = mScrambleWordArea.getWidthScaled();
            final float y = (wordAreaY - mDCProgressBar.getHeight())*0.5f + 2.f;
            mDCProgressBar.setPosition((screenWidth - width)*0.5f, y);
            mDCProgressBar.setWidth(width);
        }

        // Scaling the content such that it fits within the visible area
        if (distance > screenHeight) {
            // The extra 15 leaves a margin; a 1000-high stack on an 800-high screen gives 800/1015
            // ≈ 0.788.
            final float scale = screenHeight/(distance + 15.f);
            setScale(scale);

            // Half the space freed by scaling is added to the base position to centre the smaller
            // group; in the example the height offset is (800 − 0.788 × 1000)/2 ≈ 6.
            final float halfExtraWidth = (screenWidth - mScaleX*screenWidth)*0.5f;
            final float halfExtraHeight = (screenHeight - mScaleY*distance)*0.5f;
            setPosition(halfExtraWidth + mBaseX, halfExtraHeight + mBaseY);
        } else {
            // Resetting both scale and position makes each call independent of earlier ones, for
            // example after the screen gets taller.
            setScale(1.f);
            setPosition(mBaseX, mBaseY);
        }
    }

    public void setDailyChallengeProgress(final int points) {
        if (mDCProgressBar != null) {
            mDCProgressBar.updateProgress(points);
        }
    }

    public ScrambleWordArea getScrambleWordArea() {
        return mScrambleWordArea;
    }

    public ScrambleBoard getScrambleBoard() {
        return mScrambleBoard;
    }

    public ScrambleBoostsEntity getScrambleBoostsEntity() {
        return mScrambleBoostsEntity;
    }

    public ScrambleCrystalBallEntity getScrambleCrystalBallEntity() {
        return mScrambleCrystalBallEntity;
    }
}
