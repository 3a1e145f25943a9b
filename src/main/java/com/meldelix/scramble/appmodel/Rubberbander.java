/*
 * Estimates how far the local player leads or trails the opponent as a value in [-1, 1], and draws
 * roughly normal random values and bounded noise around a target. All score and timing data come
 * from the shared GameManager, through its getters and its mGameData and mGameState fields. The
 * class keeps no state besides that reference.
 */
package com.meldelix.scramble.appmodel;

import java.util.Random;

class Rubberbander {
    private static final int RAND_GAUSSIAN_NUMSUM = 1000;
    final GameManager gameManager;

    Rubberbander(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Starts from completed-round totals for our side and the opponent's, chosen by
     * areWePlayer1(), and returns (ours − theirs) / 500 clamped to [-1, 1]; a lead of 250 gives
     * 0.5, a deficit of 700 gives -1.
     */
    public float getWinningLosing() {
        float f;
        int totalScoreForCompletedRounds = this.gameManager.areWePlayer1() ? this.gameManager.getTotalScoreForCompletedRounds(0) : this.gameManager.getTotalScoreForCompletedRounds(1);
        int totalScoreForCompletedRounds2 = this.gameManager.areWePlayer1() ? this.gameManager.getTotalScoreForCompletedRounds(1) : this.gameManager.getTotalScoreForCompletedRounds(0);
        // The projection below runs only when we are not player 1.
        Object obj = 1;
        if (this.gameManager.areWePlayer1()) {
            obj = null;
        }
        if (obj != null) {
            int currentScore = this.gameManager.getCurrentScore();
            int totalGameTime = this.gameManager.mGameData.getTotalGameTime() - this.gameManager.mGameState.mTimeRemaining;
            // Elapsed time is total game time minus time remaining; with at least 10 elapsed and a
            // current score above 10, the opponent's figure becomes its full total score and ours
            // adds the current score extrapolated over the whole game: total 120, elapsed 30,
            // current 40 adds 120 × 40 / 30 = 160.
            if (totalGameTime >= 10 && currentScore > 10) {
                totalScoreForCompletedRounds2 = this.gameManager.areWePlayer1() ? this.gameManager.getTotalScore(1) : this.gameManager.getTotalScore(0);
                totalScoreForCompletedRounds = (int) (this.gameManager.mGameData.getTotalGameTime() * (((float) currentScore) / ((float) totalGameTime))) + totalScoreForCompletedRounds;
            }
        }
        totalScoreForCompletedRounds -= totalScoreForCompletedRounds2;
        f = ((float) totalScoreForCompletedRounds) / 500.0f;
        if (f > 0.0f) {
            return Math.min(1.0f, f);
        }
        return Math.max(-1.0f, f);
    }

    /**
     * Sums 1000 uniform floats: mean 500, variance 1000/12 ≈ 83.33, standardised, then scaled by
     * standardDev and shifted by mean.
     */
    public float randomGaussianWithMean(float mean, float standardDev) {
        Random random = new Random();
        float sum = 0.0f;
        for (int i = 0; i < RAND_GAUSSIAN_NUMSUM; i++) {
            sum += random.nextFloat();
        }
        return ((float) (((float) (((double) sum) - 500.0d)) / Math.sqrt(83.33333587646484d))) * standardDev + mean;
    }

    /**
     * Adds zero-mean normal noise with the given deviation to the target.
     */
    public float randomErrorWithTarget(float value, float standardDev, float lowerBound, float upperBound) {
        value = randomGaussianWithMean(0.0f, standardDev) + value;
        // A value outside [lowerBound, upperBound] is reflected across the crossed bound, then
        // capped by the other; bounds 0..10 and -3 give 3.
        return value < lowerBound ? Math.min(upperBound, (lowerBound - value) + lowerBound) : value > upperBound ? Math.max(lowerBound, upperBound - (value - upperBound)) : value;
    }
}
