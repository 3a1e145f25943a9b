/*
 * Holds two weighted reward tables, one for completing a daily challenge and one for a streak,
 * filled from JSON strings in the remote app config, and picks one reward from a table at random.
 * onConfigRetrieved refreshes both tables. Each random getter also retries parsing while its table
 * is empty, and a table whose parse yields nothing keeps its previous contents. Selection walks
 * the valid entries, accumulating their weights against a number from 0 to 999, and falls back to
 * a one-token default. DailyChallengeReward is the Parcelable entry type and maps its type and
 * quantity to icons, box images and localized names.
 */
package com.meldelix.scramble.appmodel.dailychallenge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DailyChallengeRewards {
    private final static String LOG_TAG = DailyChallengeRewards.class.getSimpleName();

    public static final String TOKENS           = "tokens";
    public static final String TICKETS          = "tickets";
    public static final String MEGA_FREEZE      = "mega_freeze";
    public static final String MEGA_INSPIRE     = "mega_inspire";

    /** Constant object that represents the default reward (used when the remote config isn't working correctly) */
    private static DailyChallengeReward sDefaultReward = new DailyChallengeReward("swf_daily_challenge_reward_tokens_1", TOKENS, 1);

    /** All of the rewards for completing the daily challenge */
    private final List<DailyChallengeReward> mChallengeRewards = new ArrayList<DailyChallengeReward>();

    /** All of the rewards for completing the daily challenge streak */
    private final List<DailyChallengeReward> mStreakRewards = new ArrayList<DailyChallengeReward>();

    public void onConfigRetrieved() {
        updateChallengeRewards();
        updateStreakRewards();
    }

    private void updateChallengeRewards() {
        String json = ScrambleAppConfig.getDailyChallengeRewards();
        List<DailyChallengeReward> challengeList = parseRewards(json);
        // An empty result, from an empty array or unparseable config, leaves the previous list
        // untouched instead of clearing it.
        if (!CollectionUtils.isEmpty(challengeList)) {
            mChallengeRewards.clear();
            mChallengeRewards.addAll(challengeList);
        }
    }

    private void updateStreakRewards() {
        String json = ScrambleAppConfig.getDailyChallengeStreakRewards();
        List<DailyChallengeReward> streakList = parseRewards(json);
        // Same rule as the challenge list: an empty parse keeps the old streak rewards.
        if (!CollectionUtils.isEmpty(streakList)) {
            mStreakRewards.clear();
            mStreakRewards.addAll(streakList);
        }
    }

    public DailyChallengeReward getRandomChallengeReward() {
        if (mChallengeRewards.isEmpty()) {

            // Nothing parsed yet, try now
            updateChallengeRewards();
        }
        // If the config still yields nothing, getRandomReward receives an empty list and returns
        // the default reward.
        return getRandomReward(mChallengeRewards);
    }

    public DailyChallengeReward getRandomStreakReward() {
        if (mStreakRewards.isEmpty()) {

            // Nothing parsed yet, try now
            updateStreakRewards();
        }
        return getRandomReward(mStreakRewards);
    }

    private List<DailyChallengeReward> parseRewards(String json) {
        DailyChallengeReward reward = null;
        List<DailyChallengeReward> rewardsList = new ArrayList<DailyChallengeReward>();
        try {
            // Malformed JSON or a top level that is not an array throws here, giving an empty
            // list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();

            // Walks the array from last to first, so the list is in reverse JSON order, and that
            // order decides which weight range each reward covers in getRandomReward. Example:
            // JSON [A, B, C] becomes [C, B, A].
            for (int i = array.size() - 1; i >= 0; i--) {
                // Entries whose fields fail to parse are still added and are skipped later by
                // isValid. A non-object element throws here and ends the loop with the rewards
                // collected so far.
                reward = new DailyChallengeReward(array.get(i).getAsJsonObject());
                rewardsList.add(reward);
            }
        }
        catch(Exception e) {
            // Parsing failed, return what was collected so far
        }

        return rewardsList;
    }

    /**
     * Generates a number from 0 to 999 inclusive.  Each of the valid rewards
     * has a range (determined by their probability weight), and the number that is generated
     * falls on 1 of those.
     * @param rewards All of the different reward types.
     * @return The reward that the user won, or the default reward if the number falls on none.
     */
    private DailyChallengeReward getRandomReward(List<DailyChallengeReward> rewards) {
        // A fresh Random seeded from nanoTime on each call, and nextInt(1000) yields 0 to 999
        // inclusive.
        int nRandomNum = new Random(System.nanoTime()).nextInt(1000);
        int rangePosition = 0;

        // Valid rewards take consecutive ranges in list order and invalid ones take none. Example
        // with weights 600 then 300: 0-599 gives the first, 600-899 the second, and 900-999 the
        // default. Weights summing to less than 1000 leave the remainder to the default.
        for (DailyChallengeReward reward : rewards) {
            if (!reward.isValid()) {
                continue;
            }

            // rangePosition is the running total of valid weights and the exclusive upper end of
            // this reward's range.
            rangePosition += reward.mProbability;
            if (nRandomNum < rangePosition) {
                return reward; // This random number falls on this range!
            }

        }
        return sDefaultReward;  // Grant the default reward
    }

    /**
     * Fields are package-private so getRandomReward can read mProbability directly. A reward takes
     * part in selection only when isValid holds.
     */
    public static class DailyChallengeReward implements Parcelable {
        String mPackageIdentifier;
        String mType;
        int mQuantity;
        int mProbability;

        public DailyChallengeReward(JsonObject obj) {
            if (obj == null) {
                // With no object every field keeps its Java default, null or 0, so isValid is
                // false.
                return; // just zero out all of the vars
            }

            try {
                // JsonObject.get returns null for an absent key, so a missing key throws on the
                // getAs call. Fields after the failing one stay null or 0; a missing "quantity"
                // leaves both quantity and probability at 0.
                mType = obj.get("rewardType").getAsString();
                mPackageIdentifier = obj.get("packageIdentifier").getAsString();
                mQuantity = obj.get("quantity").getAsInt();
                mProbability = obj.get("probability").getAsInt();
            }
            catch(Exception e) {
                // Parsing failed, keep whatever was read so far
            }
        }

        public DailyChallengeReward(String pkgId, String type, int quantity) {
            mPackageIdentifier = pkgId;
            mType = type;
            mQuantity = quantity;
            // Probability 0 means isValid rejects this reward, so it would never be picked from a
            // weighted list; sDefaultReward is built this way.
            mProbability = 0;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel fields are positional, so this write order must match the read order in the
            // Parcel constructor.
            dest.writeString(mPackageIdentifier);
            dest.writeString(mType);
            dest.writeInt(mQuantity);
            dest.writeInt(mProbability);
        }

        private DailyChallengeReward(Parcel parcel) {
            mPackageIdentifier = parcel.readString();
            mType = parcel.readString();
            mQuantity = parcel.readInt();
            mProbability = parcel.readInt();
        }

        /**
         * All four fields are required: a non-empty type and package identifier, and a positive
         * quantity and probability.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mPackageIdentifier) &&
                    mQuantity > 0 && mProbability > 0;
        }

        public static boolean isTicketReward(String type) {
            return TextUtils.equals(type, TICKETS);
        }

        public boolean isTicketReward() {
            return isTicketReward(mType);
        }

        public static boolean isTokenReward(String type) {
            return TextUtils.equals(type, TOKENS);
        }

        public boolean isTokenReward() {
            return isTokenReward(mType);
        }

        public int getQuantity() {
            return mQuantity;
        }

        public String getPackageIdentifier() {
            return mPackageIdentifier;
        }

        public int getTextIcon() {
            // Stays -1 for any type other than the four known constants.
            int iconId = -1;
            if (TextUtils.equals(mType, TOKENS)) {
                iconId = R.drawable.icon_coin;
            }
            else if (TextUtils.equals(mType, TICKETS)) {
                iconId = R.drawable.tournament_img_bracket_ticket_single;
            }
            else if (TextUtils.equals(mType, MEGA_FREEZE)) {
                iconId = R.drawable.megafreeze_boost;
            }
            else if (TextUtils.equals(mType, MEGA_INSPIRE)) {
                iconId = R.drawable.megainspire_boost;
            }
            return iconId;
        }

        public int getBoxImage() {
            int iconId = -1;
            if (TextUtils.equals(mType, TOKENS)) {
                // Token thresholds: 1 to 3 small, 4 to 5 medium, 6 and up large. For example,
                // quantity 5 picks the medium image.
                if (mQuantity <= 3) {
                    iconId = R.drawable.img_dc_coins_small;
                }
                else if (mQuantity <= 5) {
                    iconId = R.drawable.img_dc_coins_medium;
                }
                else {
                    iconId = R.drawable.img_dc_coins_large;
                }
            }
            else if (TextUtils.equals(mType, TICKETS)) {
                // Tickets use the small image up to 5 and the medium image from 6.
                if (mQuantity <= 5) {
                    iconId = R.drawable.slot_tickets_small;
                }
                else {
                    iconId = R.drawable.slot_tickets_medium;
                }
            }
            else if (TextUtils.equals(mType, MEGA_FREEZE)) {
                // Only a quantity of exactly 1 gets the small image, and any other value, 0
                // included, gets the large one.
                if (mQuantity == 1) {
                    iconId = R.drawable.slot_freeze_small;
                }
                else {
                    iconId = R.drawable.slot_freeze_large;
                }
            }
            else if (TextUtils.equals(mType, MEGA_INSPIRE)) {
                if (mQuantity == 1) {
                    iconId = R.drawable.slot_inspire_small;
                }
                else {
                    iconId = R.drawable.slot_inspire_large;
                }
            }
            return iconId;
        }

        public String getItemName() {
            // Unknown types give an empty name rather than null.
            String itemName = "";
            if (TextUtils.equals(mType, TOKENS)) {
                itemName = ScrambleApplication.getInstance().getString(R.string.reward_token);
            }
            else if (TextUtils.equals(mType, TICKETS)) {
                itemName = ScrambleApplication.getInstance().getString(R.string.reward_ticket);
            }
            else if (TextUtils.equals(mType, MEGA_FREEZE)) {
                itemName = ScrambleApplication.getInstance().getString(R.string.reward_mega_freeze);
            }
            else if (TextUtils.equals(mType, MEGA_INSPIRE)) {
                itemName = ScrambleApplication.getInstance().getString(R.string.reward_mega_inspire);
            }
            return itemName;
        }

        public String getType() {
            return mType;
        }

        /**
         * Parcelable factory, with createFromParcel delegating to the private Parcel constructor.
         */
        public static final Parcelable.Creator<DailyChallengeReward> CREATOR =
                new Parcelable.Creator<DailyChallengeReward>() {
                    @Override
                    public DailyChallengeReward createFromParcel(Parcel source) {
                        return new DailyChallengeReward(source);
                    }

                    @Override
                    public DailyChallengeReward[] newArray(int size) {
                        return new DailyChallengeReward[size];
                    }
                };
    }
}
