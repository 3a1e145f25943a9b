package com.zalvebex;

/**
 * The reward a rewarded ad zone grants once its video has been watched.
 */
public class RewardedInfo {
    public final String preRollMessage;
    public final String rewardMessage;
    public final String rewardItem;
    public final int rewardAmount;

    public RewardedInfo(String preRollMessage, String rewardMessage, String rewardItem, int rewardAmount) {
        this.preRollMessage = preRollMessage;
        this.rewardMessage = rewardMessage;
        this.rewardItem = rewardItem;
        this.rewardAmount = rewardAmount;
    }
}
