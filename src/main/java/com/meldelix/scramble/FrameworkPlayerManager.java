package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework screens' view of the player's settings, suggested friends and account merges.
 * Everything else they once asked of it (users, games, chat, accounts) is asked of the centers in
 * ManagerRegistry directly.
 */
public class FrameworkPlayerManager {
    private static final FrameworkPlayerManager sInstance = new FrameworkPlayerManager();

    public static FrameworkPlayerManager getInstance() {
        return sInstance;
    }

    /**
     * The settings as the user preferences hold them. The notification option is the index of the
     * poll interval in R.array.notification_option_values, one past the last when notifications
     * are off.
     */
    public UserSettings getUserSettings() {
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        UserSettings settings = new UserSettings();
        settings.setFtueComplete(prefs.getHasFinishedGameBoardFTUE());
        settings.setSoundEnabled(prefs.isMusicEnabled());
        settings.setSoundVolume(prefs.getSoundEffectsVolume());
        settings.setVibrationEnabled(prefs.isVibrationEnabled());
        int[] intervals = ScrambleApplication.getInstance().getResources().getIntArray(R.array.notification_option_values);
        int option = intervals.length;
        for (int i = 0; prefs.areNotificationsEnabled() && i < intervals.length; i++) {
            if (intervals[i] == prefs.getBackgroundNotificationInterval()) {
                option = i;
            }
        }
        settings.setNotificationOption(option);
        settings.setLastInviteTime(ConfigManager.getInstance().getLong("LastInviteTime", 0L));
        settings.setRefreshPending(ConfigManager.getInstance().getBoolean("RefreshPending", false));
        settings.setFullRefresh(ConfigManager.getInstance().getBoolean("FullRefresh", false));
        return settings;
    }

    public void saveUserSettings(UserSettings settings) {
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        prefs.setHasFinishedGameBoardFTUE(settings.isFtueComplete());
        prefs.setMusicEnabled(settings.isSoundEnabled());
        prefs.setSoundEffectsVolume(settings.getSoundVolume());
        prefs.setVibrationEnabled(settings.isVibrationEnabled());
        int[] intervals = ScrambleApplication.getInstance().getResources().getIntArray(R.array.notification_option_values);
        int option = settings.getNotificationOption();
        prefs.setNotificationsEnabled(option >= 0 && option < intervals.length);
        if (option >= 0 && option < intervals.length) {
            prefs.setBackgroundNotificationInterval(intervals[option]);
        }
        ConfigManager.getInstance().setLong("LastInviteTime", settings.getLastInviteTime());
        ConfigManager.getInstance().setBoolean("RefreshPending", settings.isRefreshPending());
        ConfigManager.getInstance().setBoolean("FullRefresh", settings.isFullRefresh());
    }

    /**
     * The friends the game suggests a match against: the lapsed friend of the lapser match, when
     * one is stored, at most max of them.
     */
    public List<SuggestedFriend> getSuggestedFriends(int max, boolean includeInvitable) {
        List<SuggestedFriend> friends = new ArrayList<SuggestedFriend>();
        long candidateId = LapserMatchManager.getInstance().getStoredCandidate();
        WFUser candidate = candidateId > 0 ? ManagerRegistry.getUserCenter().getUser(candidateId) : null;
        if (candidate != null && max > 0) {
            friends.add(new SuggestedFriend(candidate));
        }
        return friends;
    }

    /**
     * Accounts are merged here only when the user joins Facebook to the signed-in account, so no
     * merge is ever waiting: the check answers at once.
     */
    public void checkForMerge(WFCallback<Void> callback) {
        callback.onComplete(null);
    }

    /** The maker's other games for the game list's dashboard; this build promotes none. */
    public List<XPromoItem> getXPromoItems() {
        return new ArrayList<XPromoItem>();
    }

    /** What the server tells the game list about the player for its custom cell; this build's server sends none. */
    public PlayerInfo getPlayerInfo() {
        return null;
    }
}
