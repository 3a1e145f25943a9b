/*
 * Counts words played and uses of each boost kind; reset sets all seven counters back to zero so
 * the same object can count again.
 */
package com.meldelix.scramble.appmodel;

final class ZTrackTimeBucketTracker {
    int mFreezesUsed = 0;
    int mInspiresUsed = 0;
    int mMegaFreezesUsed = 0;
    int mMegaInspiresUsed = 0;
    int mScramblesUsed = 0;
    int mVisionsUsed = 0;
    int mWordsPlayed = 0;

    ZTrackTimeBucketTracker() {
    }

    public void reset() {
        this.mWordsPlayed = 0;
        this.mFreezesUsed = 0;
        this.mMegaFreezesUsed = 0;
        this.mInspiresUsed = 0;
        this.mScramblesUsed = 0;
        this.mVisionsUsed = 0;
        this.mMegaInspiresUsed = 0;
    }
}
