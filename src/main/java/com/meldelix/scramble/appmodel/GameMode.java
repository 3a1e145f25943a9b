/*
 * Lists the game modes, each tied to the analytics family it reports under; fromInt turns a stored
 * ordinal back into a mode.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;

public enum GameMode {
    RegularScramble(ScrambleAnalytics.ZtFamily.REGULAR_SCRAMBLE),
    DailyChallenge(ScrambleAnalytics.ZtFamily.NEW_DC),
    Tournament(ScrambleAnalytics.ZtFamily.TOURNAMENTS),
    SoloMode(ScrambleAnalytics.ZtFamily.SOLO_MODE),
    FastPlay(ScrambleAnalytics.ZtFamily.LIGHTNING);
    
    public final ScrambleAnalytics.ZtFamily mZtFamily;

    /**
     * Maps by declaration order, so reordering constants changes what stored ints mean; an
     * out-of-range value returns null.
     */
    public static GameMode fromInt(int i) {
        // Scans all five constants by ordinal; e.g. fromInt(3) returns SoloMode and fromInt(5)
        // returns null.
        for (GameMode gameMode : values()) {
            if (gameMode.ordinal() == i) {
                return gameMode;
            }
        }
        return null;
    }

    private GameMode(ScrambleAnalytics.ZtFamily scrambleAnalytics$ZtFamily) {
        this.mZtFamily = scrambleAnalytics$ZtFamily;
    }
}
