package com.meldelix.scramble.appmodel.dailychallenge;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.dailychallenge.rules.BlockedTilesRules;
import com.meldelix.scramble.appmodel.dailychallenge.rules.IncreasingTimeRules;
import com.meldelix.scramble.appmodel.dailychallenge.rules.LimitedLettersRules;
import com.meldelix.scramble.appmodel.dailychallenge.rules.SameScoreWordRules;
import com.meldelix.scramble.appmodel.dailychallenge.rules.SpecificTilesOnlyRules;
import com.meldelix.scramble.appmodel.dailychallenge.rules.ThemedDictionaryRules;
import com.meldelix.scramble.game.rules.BasicGameRules;
import com.meldelix.scramble.game.rules.GameRules;

/**
 * Represents the different modes of the 'Daily Challenge' game mode.  If a new DailyChallenge mode
 * is added, it needs to be added to this enum.
 */
public enum DailyChallengeType {
    /**
     * Each constant's string must match the server's "challenge" value, compared ignoring case by
     * getType.
     */
    IncreasingTime("IncreasingTime") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new IncreasingTimeRules(customInitializationValues);
        }
    },

    LimitedLetters("LimitedLetters") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new LimitedLettersRules(customInitializationValues);
        }
    },

    SameScoreWords("SameScoreWords") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new SameScoreWordRules(customInitializationValues);
        }
    },

    SpecificTilesOnly("SpecificTilesOnly") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new SpecificTilesOnlyRules(customInitializationValues);
        }
    },

    /**
     * Custom inits are ignored here. Like Default, this type plays with BasicGameRules.
     */
    SuperJuicy("SuperJuicy") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new BasicGameRules();
        }
    },

    ThemedDictionary("ThemedDictionary") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new ThemedDictionaryRules(customInitializationValues);
        }
    },

    BlockedTiles("BlockedTiles") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new BlockedTilesRules(customInitializationValues);
        }
    },

    Default("Default") {
        @Override
        public GameRules loadRules(JsonObject customInitializationValues) {
            return new BasicGameRules();
        }
    };

    /**
     * The name of the Daily Challenge that matches the enum value.  It is compared case-insensitively
     * with the name from the server.
     */
    private final String mChallengeName;

    DailyChallengeType(String challengeName) {
        mChallengeName = challengeName;
    }

    /**
     * Every implementation returns a new instance, which resetRules relies on to restore the
     * original rules.
     */
    public abstract GameRules loadRules(JsonObject customInitializationValues);

    /**
     * Looks for a Daily Challenge Type enum with the specified name.
     * @param name Name from the server that identifies the daily challenge model type.
     * @return Daily Challenge Type for the specified name (will be Default if one can't be found).
     */
    public static DailyChallengeType getType(String name) {
        // A null, empty or unrecognised name falls through to Default, and so does the name
        // "Default" itself.
        if (!TextUtils.isEmpty(name)) {
            for (DailyChallengeType type : DailyChallengeType.values()) {
                if (type.mChallengeName.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return DailyChallengeType.Default;
    }
}
