package com.meldelix.scramble.appmodel;

/**
 * Callbacks from WatchToEarnManager. It holds its delegate weakly, so the implementer must stay
 * referenced elsewhere.
 */
public interface WatchToEarnManager$WatchToEarnDelegate {
    public void onShowStarted();

    public void onShowFailed();

    public void onShowFinished();

    public void grantReward();

}
