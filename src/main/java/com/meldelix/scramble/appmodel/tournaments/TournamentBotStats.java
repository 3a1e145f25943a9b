/*
 * Builds stats for a bot from a set of players' all-time stats in one mode. Each stat is their
 * average plus random jitter, clamped at zero; if the result is exactly zero the raw average is
 * used instead.
 */
package com.meldelix.scramble.appmodel.tournaments;

import java.util.Random;

public class TournamentBotStats {
    private float mPointsPerRound;
    private float mWordsPerRound;
    private float mPointsPerWord;

    /**
     * With an empty array all three stats stay 0.
     */
    public TournamentBotStats(TournamentPlayer[] players, String mode) {
        int numPlayers = 0;
        float sumAllTimePointsPerRound = 0;
        float sumAllTimeWordsPerRound = 0;
        float sumAllTimePointsPerWord = 0;

        for (TournamentPlayer p : players) {
            sumAllTimePointsPerRound += p.getAllTimePointsPerRound(mode);
            sumAllTimeWordsPerRound += p.getAllTimeWordsPerRound(mode);
            sumAllTimePointsPerWord += p.getAllTimePointsPerWord(mode);

            ++numPlayers;
        }

        if (numPlayers > 0) {
            // Seed with nanoTime so each instance gets a different sequence
            Random RNG = new Random(System.nanoTime());
            // Java's % keeps the sign, so nextInt() % 500 lies in -499..499 and the offset in
            // -749..249. For example, an average of 1000 gives 251 to 1249.
            this.mPointsPerRound = Math.max(sumAllTimePointsPerRound / numPlayers + ((float)(RNG.nextInt() % 500) - 250.0f), 0.0f);
            // When the clamp lands exactly on zero, this falls back to the unjittered average.
            this.mPointsPerRound = this.mPointsPerRound == 0.0f ? sumAllTimePointsPerRound / numPlayers : this.mPointsPerRound;

            // The offset lies in -74..24 words here, and in -14..4 for points per word below.
            this.mWordsPerRound = Math.max(sumAllTimeWordsPerRound / numPlayers + ((float)(RNG.nextInt() % 50) - 25.0f), 0.0f);
            this.mWordsPerRound = this.mWordsPerRound == 0.0f ? sumAllTimeWordsPerRound / numPlayers : this.mWordsPerRound;

            this.mPointsPerWord = sumAllTimePointsPerWord / numPlayers;
            this.mPointsPerWord = Math.max(this.mPointsPerWord + ((float)(RNG.nextInt() % 10) - 5.0f), 0.0f);
            this.mPointsPerWord = this.mPointsPerWord == 0.0f ? sumAllTimePointsPerWord / numPlayers : this.mPointsPerWord;
        }
    }

    public float getPointsPerRound() {
        return this.mPointsPerRound;
    }

    public float getWordsPerRound() {
        return this.mWordsPerRound;
    }

    public float getPointsPerWord() {
        return this.mPointsPerWord;
    }
}
