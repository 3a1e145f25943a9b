package com.meldelix.scramble.appmodel.dailychallenge;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.Map;
import java.util.Set;

/**
 * Pending reward grants, keyed by userChallengeId and persisted as one JSON object string under
 * mPrefsKey. The synchronized methods share this instance's lock.
 */
public class PendingRewardHelper {

    private static final String JSON_KEY_PKG_ID = "pkgId";
    private static final String JSON_KEY_ATTEMPTS = "attempts";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_QUANTITY = "quantity";

    private final SharedPreferences mPrefs;
    private final String mPrefsKey;
    private JsonObject mPendingRewards;

    public PendingRewardHelper(final SharedPreferences prefs, final String prefsKey) {
        mPrefs = prefs;
        mPrefsKey = prefsKey;
        String rewardsStr = mPrefs.getString(mPrefsKey, null);
        if (!TextUtils.isEmpty(rewardsStr)) {
            // The stored string must be a JSON object. An empty or absent value starts an empty
            // map.
            mPendingRewards = new JsonParser().parse(rewardsStr).getAsJsonObject();
        } else {
            mPendingRewards = new JsonObject();
        }
    }

    /**
     * Removes the specified entry from our list of currently pending Rewards.
     *
     * @param userChallengeId Key of the reward we successfully sent a grant for.
     */
    synchronized void removePendingGrant(String userChallengeId) {
        // Removing an id that is not pending still rewrites the stored map.
        mPendingRewards.remove(userChallengeId);
        commitPendingRewards();
    }

    /**
     * Adds the specified reward to our list of currently pending rewards
     * waiting in line to send the grant to the server.
     *
     * @param type          The reward type.
     * @param quantity      The reward quantity.
     * @param pkgId         The reward pkgId.
     * @param userChallengeId The userChallengeId generated for this specific reward
     * @param attempts      How many attempts have been made so far for this pending grant.
     * @param errorCode     The error code of the failed request.
     * @param errorMsg      A message in relation to this specific reward.
     */
    synchronized void addPendingGrant(final String type, final int quantity, final String pkgId,
                                      final String userChallengeId, final int attempts,
                                      final WFRemoteServiceErrorCode errorCode, final String errorMsg) {

        JsonObject pendingGrantCartItem = new JsonObject();
        pendingGrantCartItem.addProperty(JSON_KEY_PKG_ID, pkgId);
        pendingGrantCartItem.addProperty(JSON_KEY_ATTEMPTS, attempts);
        pendingGrantCartItem.addProperty(JSON_KEY_TYPE, type);
        pendingGrantCartItem.addProperty(JSON_KEY_QUANTITY, quantity);
        // Replaces any entry already stored under the same userChallengeId, so the latest attempt
        // count wins.
        mPendingRewards.add(userChallengeId, pendingGrantCartItem);
        commitPendingRewards();
    }

    /**
     * Iterates through the list of pending rewards to try to resend the grant to the server.
     */
    synchronized void tryToSendPendingRewards() {
        Set<Map.Entry<String, JsonElement>> pendingRewards = mPendingRewards.entrySet();
        for (Map.Entry<String, JsonElement> pendingReward : pendingRewards) {
            String userChallengeId = pendingReward.getKey();
            JsonObject pendingRewardElement = pendingReward.getValue().getAsJsonObject();
            // Entries missing a field are still sent, with 0 or an empty string in its place.
            int attempts = JsonUtils.getIntOr(pendingRewardElement, JSON_KEY_ATTEMPTS, 0);
            String pkgId = JsonUtils.getStringOrEmpty(pendingRewardElement, JSON_KEY_PKG_ID);
            String type = JsonUtils.getStringOrEmpty(pendingRewardElement, JSON_KEY_TYPE);
            int quantity = JsonUtils.getIntOr(pendingRewardElement, JSON_KEY_QUANTITY, 0);
            ManagerRegistry.getDailyChallengeManager().sendGrantToServer(type, quantity, pkgId,
                                                                         userChallengeId, attempts, true, false);
        }
    }

    private void commitPendingRewards() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // The whole map is rewritten on every change. commit writes synchronously, so the caller
        // blocks until the preferences are saved.
        editor.putString(mPrefsKey, mPendingRewards.toString());
        editor.commit();
    }
}
