/*
 * Carries what a rewarded zone shows and grants: the texts before and after the ad, the item and
 * its amount, and optional rich media scripts. createFromValues builds it from a server's string
 * map. The has methods let callers choose between plain text and a script for each roll.
 */
package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

/**
 * The reward of a rewarded zone, with its pre-roll and post-roll texts or rich media scripts.
 */
public class Reward {
    public final int zoneId;
    public final String preRollMessage;
    public final String rewardMessage;
    public final String postRollMessage;
    public final String rewardItem;
    public final int rewardAmount;
    public final int rewardItemId;
    public final String richMediaPrerollScript;
    public final String richMediaPostrollScript;

    public Reward(int zoneId, String preRollMessage, String rewardMessage, String postRollMessage, String rewardItem,
                  int rewardAmount, int rewardItemId, String richMediaPrerollScript, String richMediaPostrollScript) {
        this.zoneId = zoneId;
        this.preRollMessage = preRollMessage;
        this.rewardMessage = rewardMessage;
        this.postRollMessage = postRollMessage;
        this.rewardItem = rewardItem;
        this.rewardAmount = rewardAmount;
        this.rewardItemId = rewardItemId;
        this.richMediaPrerollScript = richMediaPrerollScript;
        this.richMediaPostrollScript = richMediaPostrollScript;
    }

    /**
     * Null and empty text both count as absent, so an empty pre-roll string means no message is
     * shown.
     */
    public boolean hasPreRollMessage() {
        return !StringUtil.isNullOrEmpty(preRollMessage);
    }

    public boolean hasPostRollMessage() {
        return !StringUtil.isNullOrEmpty(postRollMessage);
    }

    public boolean hasRichMediaPreroll() {
        return !StringUtil.isNullOrEmpty(richMediaPrerollScript);
    }

    public boolean hasRichMediaPostroll() {
        return !StringUtil.isNullOrEmpty(richMediaPostrollScript);
    }

    /**
     * @return null when the zone id is missing
     */
    public static Reward createFromValues(HashMap<String, String> values) {
        HashMapCaster hc = new HashMapCaster(values);
        // Unlike Offer, only the id key is read, with -1 as its default. Any negative id, whether
        // missing or sent, gives null, so callers must check for null. Zone 0 is still accepted.
        int zoneId = hc.getInt("id", -1);
        if (zoneId < 0) {
            return null;
        }
        // Amounts and item ids default to 0, and texts are passed on as hc.get returns them.
        return new Reward(zoneId, hc.get("pre_roll"), hc.get("reward_msg"), hc.get("post_roll"),
                hc.get("reward_item"), hc.getInt("reward_amount", 0), hc.getInt("reward_item_id", 0),
                hc.get("pre_roll_script"), hc.get("post_roll_script"));
    }

    @Override
    public String toString() {
        return "Reward{zone=" + zoneId + ", " + rewardAmount + " " + rewardItem + "}";
    }
}
