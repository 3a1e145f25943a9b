package com.meldelix.scramble;

/**
 * The player's own settings as the framework keeps them: whether the first-time tutorial is
 * done, when the last invite went out, and the options menu's sound, vibration and notification
 * choices. FrameworkPlayerManager hands them out and saves them.
 */
public class UserSettings {
    private boolean ftueComplete;
    private long lastInviteTime;
    private boolean soundEnabled = true;
    private int soundVolume = 100;
    private boolean vibrationEnabled = true;
    private int notificationOption;
    private boolean refreshPending;
    private boolean fullRefresh;

    public boolean isFtueComplete() {
        return ftueComplete;
    }

    public void setFtueComplete(boolean ftueComplete) {
        this.ftueComplete = ftueComplete;
    }

    public long getLastInviteTime() {
        return lastInviteTime;
    }

    public void setLastInviteTime(long lastInviteTime) {
        this.lastInviteTime = lastInviteTime;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    /** Index into R.array.notification_option_titles. */
    public int getNotificationOption() {
        return notificationOption;
    }

    public void setNotificationOption(int notificationOption) {
        this.notificationOption = notificationOption;
    }

    /** True while the game list owes a refresh; it then refreshes without the Refreshing dialog. */
    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public void setFullRefresh(boolean fullRefresh) {
        this.fullRefresh = fullRefresh;
    }
}
