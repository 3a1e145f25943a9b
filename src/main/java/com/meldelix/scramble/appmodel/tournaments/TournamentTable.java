/*
 * Holds one tournament table's settings and exposes them as mostly final public fields. The
 * settings come either from a Gson JSON object or from explicit constructor arguments. When the
 * JSON lacks cup image file names, the JSON constructor fills them in from the table name using
 * the two static derive methods. That same name also drives isBonusTable.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

public class TournamentTable {
    // Members
    public final String mId;
    /**
     * The name is matched case-insensitively when the cup image names are derived, and
     * isBonusTable searches it for "bonus".
     */
    public final String mName;
    public final String mTitle;
    public final String mDescription;

    // The cost of this tournament
    public final int mEntryFee;

    // The reward a tournament loser gets
    public final int mLoserReward;

    // The reward a tournament winner gets
    public final int mWinnerReward;

    // A multiplier for the XP reward
    public final float mXPMultiplier;

    // At what user's level this tournament table becomes unlocked
    public final int mUnlockAtLevel;

    // The file name of the cup image
    public String mCupImageName;

    // The file name of the locked cup image
    public String mCupLockedImageName;


// Construction

    public TournamentTable(JsonObject jsonTable) {
        // Each text read passes null as its fallback and each numeric read uses the zero variant,
        // so a sparse table object still constructs.
        mId = JsonUtils.getStringOr(jsonTable, "id", null);
        mName = JsonUtils.getStringOr(jsonTable, "name", null);
        mTitle = JsonUtils.getStringOr(jsonTable, "title", null);
        mDescription = JsonUtils.getStringOr(jsonTable, "description", null);
        mEntryFee = JsonUtils.getIntOrZero(jsonTable, "entry_fee");
        mLoserReward = JsonUtils.getIntOrZero(jsonTable, "loser_reward");
        mWinnerReward = JsonUtils.getIntOrZero(jsonTable, "winner_reward");
        mXPMultiplier = JsonUtils.getFloatOrZero(jsonTable, "xp_multiplier");
        mUnlockAtLevel = JsonUtils.getIntOrZero(jsonTable, "unlock_at_level");
        mCupImageName = JsonUtils.getStringOr(jsonTable, "cup_image_name", null);
        mCupLockedImageName = JsonUtils.getStringOr(jsonTable, "cup_locked_image_name", null);

        // Both image names must already be read before this check; a missing key leaves null,
        // which is replaced from mName, e.g. "classic" gives "trophy_classic_bronze.png".
        if (mCupImageName == null) {
            mCupImageName = debugDeriveCupImageName(mName);
        }

        if (mCupLockedImageName == null) {
            mCupLockedImageName = debugDeriveCupLockedImageName(mName);
        }
    }


    /**
     * The cup image name is taken as given with no derivation, and mCupLockedImageName is not
     * assigned here, so it keeps its default null.
     */
    public TournamentTable(String id, String name, String title, String description, int entryFee, int loserReward,
            int winnerReward, float xpMultiplier, int unlockAtLevel, String cupImageName) {
        mId = id;
        mName = name;
        mTitle = title;
        mDescription = description;
        mEntryFee = entryFee;
        mLoserReward = loserReward;
        mWinnerReward = winnerReward;
        mXPMultiplier = xpMultiplier;
        mUnlockAtLevel = unlockAtLevel;
        mCupImageName = cupImageName;
    }


// Methods

    public static String debugDeriveCupImageName(String tableName) {
        // Names are tested in a fixed order with equalsIgnoreCase; a name matching none, including
        // null, falls through to flash silver. Example: "Blitz_Bonus" fails three tests and
        // returns "trophy_blitz_silver.png".
        return "classic".equalsIgnoreCase(tableName) ? "trophy_classic_bronze.png"
                : "classic_bonus".equalsIgnoreCase(tableName) ? "trophy_classic_silver.png"
                        : "blitz".equalsIgnoreCase(tableName) ? "trophy_blitz_bronze.png"
                                : "blitz_bonus".equalsIgnoreCase(tableName) ? "trophy_blitz_silver.png"
                                        : "flash".equalsIgnoreCase(tableName) ? "trophy_flash_bronze.png"
                                                : "trophy_flash_silver.png";
    }


    public static String debugDeriveCupLockedImageName(String tableName) {
        // Mirrors the unlocked mapping with "_locked" before the extension; an unknown name yields
        // "trophy_flash_silver_locked.png".
        return "classic".equalsIgnoreCase(tableName) ? "trophy_classic_bronze_locked.png"
                : "classic_bonus".equalsIgnoreCase(tableName) ? "trophy_classic_silver_locked.png"
                        : "blitz".equalsIgnoreCase(tableName) ? "trophy_blitz_bronze_locked.png"
                                : "blitz_bonus".equalsIgnoreCase(tableName) ? "trophy_blitz_silver_locked.png"
                                        : "flash".equalsIgnoreCase(tableName) ? "trophy_flash_bronze_locked.png"
                                                : "trophy_flash_silver_locked.png";
    }


    @Override
    public String toString() {
        // Fields are written in declaration order as Key=value pairs inside square brackets, with
        // null strings appended as "null".
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append("Id=").append(mId).append(',');
        sb.append("Name=").append(mName).append(',');
        sb.append("Title=").append(mTitle).append(',');
        sb.append("Description=").append(mDescription).append(',');
        sb.append("EntryFee=").append(mEntryFee).append(',');
        sb.append("LoserReward=").append(mLoserReward).append(',');
        sb.append("WinnerReward=").append(mWinnerReward).append(',');
        sb.append("XPMultiplier=").append(mXPMultiplier).append(',');
        sb.append("UnlockAtLevel=").append(mUnlockAtLevel).append(',');
        sb.append("CupImageName=").append(mCupImageName).append(',');
        sb.append("CupLockedImageName=").append(mCupLockedImageName);
        sb.append(']');
        return sb.toString();
    }


    public boolean isBonusTable() {
        // Substring test on the lower-cased name, so "classic_bonus" counts while "blitz" does
        // not.
        return mName.toLowerCase().contains("bonus");
    }
}
