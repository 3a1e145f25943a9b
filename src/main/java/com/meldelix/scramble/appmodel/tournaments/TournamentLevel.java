/*
 * Holds one tournament level: its number, XP multiplier, XP needed for the next level, and the
 * reward package names. The fields are set once, and there is a factory that reads them from JSON.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TournamentLevel {
    public final long mLevel;
    public final float mXpMultiplier;
    public final long mXpToNextLevel;
    public final List<String> mRewardPackages;

    public TournamentLevel(long level, float xp_multipler, long xp_to_next_level, List<String> reward_packages) {
        this.mLevel = level;
        this.mXpMultiplier = xp_multipler;
        this.mXpToNextLevel = xp_to_next_level;
        this.mRewardPackages = reward_packages;
    }

    /**
     * Missing numeric fields become 0; a non-object element makes getAsJsonObject throw.
     */
    public static TournamentLevel fromJsonElement(JsonElement JSONElement) {
        JsonObject JSON = JSONElement.getAsJsonObject();

        long level = JsonUtils.getLongOrZero(JSON, "level");
        float xpMultiplier = JsonUtils.getFloatOrZero(JSON, "xp_multiplier");
        long xpToNextLevel = JsonUtils.getLongOrZero(JSON, "xp_to_next_level");
        // A missing "grant" object yields an empty list rather than null.
        List<String> packages = parseGrantJsonObject(JsonUtils.getJsonObject(JSON, "grant"));

        return new TournamentLevel(level, xpMultiplier, xpToNextLevel, packages);
    }

    private static List<String> parseGrantJsonObject(JsonObject JSON) {
        List<String> packages = new ArrayList<String>();

        if (JSON != null) {
            // iterate through grant keys
            for (Map.Entry<String,JsonElement> e : JSON.entrySet()) {
                // Only the values are kept and the keys are discarded; each value must be a
                // primitive that getAsString accepts, or this throws.
                packages.add(e.getValue().getAsString());
            }
        }

        return packages;
    }
}
