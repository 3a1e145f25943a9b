/*
 * Holds a guess's result code and net score, both fixed at construction; mIsVisionWord stays
 * mutable.
 */
package com.meldelix.scramble.appmodel;

public class ScrambleGuessOutcome {
    public boolean mIsVisionWord;
    public final int mNetScore;
    public final byte mResult;

    public ScrambleGuessOutcome(byte result, int netScore) {
        this.mResult = result;
        this.mNetScore = netScore;
    }
}
