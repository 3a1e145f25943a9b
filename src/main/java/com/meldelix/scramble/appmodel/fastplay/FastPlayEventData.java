/*
 * Reads one event's settings from a JSON object into final fields, passing the DEFAULT_ constants
 * as fallbacks for the numeric values. Title, description, background URLs and boost costs come
 * from a "client_configs" member, which may be a nested object or a string that holds JSON. Title
 * and description fall back to string resources when "client_configs" can't be read. Boost costs
 * are stored per slot: getBoostCostForSlot reads one slot, and getBoostCostForNumberSlots adds up
 * the first N slots.
 */
package com.meldelix.scramble.appmodel.fastplay;

import android.content.res.Resources;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;

public class FastPlayEventData {
    public static final int DEFAULT_ROUND_LENGTH_SECONDS = 120;
    public static final int DEFAULT_SESSION_LENGTH_SECONDS = 900;
    public static final int DEFAULT_ENTRY_FEE = 5;
    public static final int DEFAULT_WINNER_REWARD = 10;
    public static final int DEFAULT_RUNNER_UP_REWARD = 5;
    public static final int DEFAULT_PLAYER_CAPACITY = 10;
    public static final int DEFAULT_WINNER_COUNT = 1;
    public static final int DEFAULT_RUNNER_UP_COUNT = 3;

    public final JsonObject mOriginalJson;

    public final long mEventId;
    public final int mEntryFee;
    public final int mSessionLengthSeconds;
    public final int mRoundLengthSeconds;
    public final int mPlayerCapacity;
    public final int mWinnerCount;
    public final int mRunnerUpCount;
    public final int mWinnerReward;
    public final int mRunnerUpReward;
    public final String mTitle;
    public final String mDescription;
    private int []    mBoostCosts;
    public final String mGameListCellBgUrl;
    public final String mLobbyBgUrl;

    public FastPlayEventData(JsonObject json) {
        mOriginalJson = json;

        // Unlike the other numbers, event_id falls back to a plain 0 rather than a named constant.
        mEventId            = JsonUtils.getLongOr(json, "event_id", 0);
        mEntryFee           = JsonUtils.getIntOr(json, "entry_fee", DEFAULT_ENTRY_FEE);
        mSessionLengthSeconds = JsonUtils.getIntOr(json, "session_length", DEFAULT_SESSION_LENGTH_SECONDS);
        mRoundLengthSeconds   = JsonUtils.getIntOr(json, "round_length", DEFAULT_ROUND_LENGTH_SECONDS);
        mPlayerCapacity     = JsonUtils.getIntOr(json, "player_capacity", DEFAULT_PLAYER_CAPACITY);
        mWinnerCount        = JsonUtils.getIntOr(json, "winner_count", DEFAULT_WINNER_COUNT);
        mRunnerUpCount      = JsonUtils.getIntOr(json, "runner_up_count", DEFAULT_RUNNER_UP_COUNT);
        mWinnerReward       = JsonUtils.getIntOr(json, "winner_reward", DEFAULT_WINNER_REWARD);
        mRunnerUpReward     = JsonUtils.getIntOr(json, "runner_up_reward", DEFAULT_RUNNER_UP_REWARD);

        Resources resources = ScrambleApplication.getInstance().getResources();

        JsonObject clientConfigs = JsonUtils.getJsonObject(json, "client_configs");
        if (clientConfigs == null) {
            // if we didn't get an actual object, we may have gotten a string that encodes one.  if that's
            // still null, nothing we can do to help
            clientConfigs = JsonUtils.parseJsonObjectSafe(JsonUtils.getStringOrEmpty(json, "client_configs"));
        }

        // Title and description fall back to the same resource strings in both branches, so
        // callers get a value even when the config object lacks these keys.
        if (clientConfigs != null) {
            mTitle = JsonUtils.getStringOr(clientConfigs, "title", resources.getString(R.string.fast_play_title));
            mDescription = JsonUtils.getStringOr(clientConfigs, "description", resources.getString(R.string.fast_play_lobby_description));

            // The table stays null when "boost_costs" is absent. If any element can't be read as
            // an int, the whole table is set back to null rather than kept partly filled. For
            // example, [1, {}, 3] gives null, and then every slot costs 0.
            mBoostCosts = null;
            JsonArray boostCosts = JsonUtils.getJsonArray(clientConfigs, "boost_costs");
            if (boostCosts != null) {
                int count = boostCosts.size();
                mBoostCosts = new int [count];
                for (int i = 0; i < count; i++) {
                    try {
                        mBoostCosts[i] = boostCosts.get(i).getAsInt();
                    }
                    catch (Exception e) {
                        mBoostCosts = null;
                        break;
                    }
                }
            }
            mGameListCellBgUrl = JsonUtils.getStringOr(clientConfigs, "game_list_bg_url", null);
            mLobbyBgUrl = JsonUtils.getStringOr(clientConfigs, "lobby_bg_url", null);
        }
        else {
            mTitle = resources.getString(R.string.fast_play_title);
            mDescription = resources.getString(R.string.fast_play_lobby_description);
            mGameListCellBgUrl = null;
            mLobbyBgUrl = null;
        }
    }

    /**
     * Slots are 1-based, so slot 1 reads index 0. A slot past the end of the table, or any slot
     * while the table is null, costs 0.
     */
    public int getBoostCostForSlot(int slot) {
        int slotIndex = slot - 1;
        int cost = 0;
        if ((mBoostCosts != null) && (slotIndex < mBoostCosts.length)) {
            cost = mBoostCosts[slotIndex];
        }
        return cost;
    }
    /**
     * Adds up the costs of slots 1 to number. With costs [2, 4, 6], number 2 gives 2 + 4 = 6.
     * Number 5 gives 12, because slots 4 and 5 cost 0. Zero or a negative number gives 0.
     */
    public int getBoostCostForNumberSlots(int number) {
        int cost = 0;
        if (number > 0) {
            for (int i = 0; i < number; i++) {
                cost += getBoostCostForSlot(i + 1);
            }
        }
        return cost;
    }
}
