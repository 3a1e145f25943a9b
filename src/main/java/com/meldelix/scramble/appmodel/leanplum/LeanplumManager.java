package com.meldelix.scramble.appmodel.leanplum;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumDeviceIdMode;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.leanplum.messagetemplates.MessageTemplates;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.paid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton around the Leanplum SDK covering setup, custom action registration and event tracking.
 * The string values below are the event names and attribute keys Leanplum records as written.
 * Changing one files later data under a new name.
 */
public class LeanplumManager {
    /**
     * EVENTS
     */
    private static final String LOGIN = "login_success";
    private static final String FTUE_SPLASH = "FTUE_splash";
    private static final String FTUE_COMPLETE = "ftue_complete";
    private static final String GAME_CREATE = "game_create";
    private static final String CHAT_SENT = "chat_sent";
    private static final String AUTH_COMPLETE = "auth_complete";
    private static final String COMPLETE_ROUND = "complete_round";
    private static final String POWERUP_SELECTED = "powerup_selected";
    private static final String VIEW_LEADERBOARD = "leaderboard";
    private static final String INVITE = "invite";
    private static final String DC_COMPLETE = "dc_complete";
    private static final String DC_ROUND = "dc_round";
    private static final String DC_STREAK_COMPLETE = "streak_complete";
    private static final String DAILY_SPINNER = "ds_spin";
    private static final String TOURNAMENT_ENTER = "tournament_play";
    private static final String TOURNAMENT_ROUND = "tournament_round";
    private static final String TOURNAMENT_WON = "tournament_win";
    private static final String PURCHASE_EVENT = "purchase";
    /**
     * These public result names are used directly as event names by trackGameResult.
     */
    public static final String GAME_RESULT_WON = "game_won";
    public static final String GAME_RESULT_LOST = "game_lost";
    public static final String GAME_RESULT_DRAW = "game_draw";

    /**
     * Internal LP Action Names
     */
    static final String LPMT_SETTINGS_DEEPLINK_ACTION = "Settings Deeplink";
    static final String LPMT_GRANT_REWARD_ACTION = "Grant Reward";
    static final String LPMT_IAP_PURCHASE_ACTION = "IAP Purchase";

    /**
     * EVENT ATTRIBUTES
     */
    private static final String LOGIN_TYPE = "login_type";
    private static final String FTUE_STATUS = "ftue_status";
    private static final String FTUE_FLOW = "ftue_flow";
    private static final String CREATE_TYPE = "create_type";
    private static final String CREATE_SOURCE = "create_source";
    private static final String CREATE_OPPONENT = "create_opponent";
    private static final String MATCH_ID = "match_id";
    private static final String OPPONENT_ID = "oppenent_id";
    private static final String OPPONENT_NAME = "oppenent_name";
    private static final String ROUND_NUMBER = "round_number";
    private static final String ROUND_TYPE = "round_type";
    private static final String CHAT_MATCH_ID = "chat_match_id";
    private static final String CHAT_OPPONENT_ID = "chat_opponent_id";
    private static final String LEADERBOARD = "leaderboard";
    private static final String LEADERBOARD_TYPE = "leaderboard_type";
    private static final String LEADERBOARD_RANK = "leaderboard_rank";
    private static final String INVITE_FRIEND = "invite_friend";
    private static final String DC_RESULT = "dc_result";
    private static final String DC_STREAK = "dc_streak";
    private static final String DC_PRIZE_VALUE = "dc_prize_value";
    private static final String DC_PRIZE_TYPE = "dc_prize_type";
    private static final String DAILY_SPIN_REWARD = "ds_spin_reward";
    private static final String DAILY_SPIN_QUANTITY = "ds_spin_quantity";
    private static final String TOURNAMENT_TABLE_NAME = "table_name";
    private static final String TOURNAMENT_ROUND_RESULT = "tournament_round_result";
    private static final String PURCHASE_PRICE = "price";
    private static final String PURCHASE_STORE = "store";
    private static final String PURCHASE_PACKAGE = "pkgname";
    public static final String SPINNER_REWARD_TOKENS = "tokens";
    public static final String SPINNER_REWARD_TICKETS = "tickets";

    public static final String CREATE_GAME_TYPE_SOLO = "solo";
    public static final String CREATE_GAME_TYPE_SOCIAL = "social";
    public static final String CREATE_GAME_SOURCE_FRIENDS = "friends";
    public static final String CREATE_GAME_SOURCE_REMATCH = "rematch";
    public static final String CREATE_GAME_SOURCE_SMART_MATCH = "smart_match";

    public static final String CREATE_GAME_OPPONENT_BOT = "bot";

    public static final String INVITE_SOURCE_SMS = "sms";
    public static final String INVITE_SOURCE_FB = "fb";
    public static final String INVITE_SOURCE_OTHER = "other";

    private static final String COMPLETE = "complete";

    private static final String DC_PASS = "pass";
    private static final String DC_FAIL = "fail";

    private static final String PURCHASE_MINI_STORE = "mini_store";
    private static final String PURCHASE_IN_APP = "in_app";

    private static final String FTUE_SKIP = "skip";

    private static final String TOURNAMENT_ROUND_WIN = "win";
    private static final String TOURNAMENT_ROUND_LOSE = "lose";

    private static final String USER_ATTR_APP_ID = "appId";

    private static final String USER_ATTR_TOKENS = "token_balance";
    private static final String USER_ATTR_TICKET_BALANCE= "ticket_balance";

    private static final String USER_ATTR_DC_STREAK = "dc_challenge_num";
    private static final String USER_ATTR_USER_NAME = "user_name";
    private static final String USER_ATTR_FB_CONNECTED = "facebook_connected";

    private static final String USER_ATTR_IAP_PREFIX = "iap_prefix";

    private static final String USER_ATTR_DC_NOTIFS = "swf_leanplum_dc_notifs";

    private static final String USER_ATTR_LP_SERVER_NOTIFS = "swf_gwf_ios_leanplum";

    private static final String USER_ATTR_DENIED_PNS = "denied_pns";

    private static LeanplumManager sInstance = null;

    /**
     * Lazily creates an instance but never calls init; only initInstance sets up the SDK.
     */
    public static synchronized LeanplumManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeanplumManager();
        }

        return sInstance;
    }

    /**
     * Always replaces any existing instance and runs the full SDK setup again. Callers still
     * holding the previous instance keep a separate object.
     */
    public static synchronized void initInstance(Application application) {
        sInstance = new LeanplumManager();
        sInstance.init(application);
    }

    /**
     * Private, so instances come only from getInstance or initInstance.
     */
    private LeanplumManager() {
    }


    /**
     * Init the Leanplum SDK for use
     * @param app
     */
    public void init(Application app) {
        // Context, lifecycle callbacks, device id mode and app id are all set before
        // Leanplum.start at the end of this method.
        Leanplum.setApplicationContext(app);
        LeanplumActivityHelper.enableLifecycleCallbacks(app);
        Leanplum.setDeviceIdMode(LeanplumDeviceIdMode.ADVERTISING_ID);

        String zAppId = String.valueOf(ScrambleApplication.getInstance().getMeldelixAppId());
        // The production app id joins the Leanplum id and the app id with a colon, e.g. "abc" and
        // 42 give "abc:42".
        Leanplum.setAppIdForProductionMode(String.format("%s:%s",
                ScrambleApplication.getInstance().getLeanplumAppId(), zAppId),
                ScrambleApplication.getInstance().getLeanplumProdKey());

        String gcmSenderId = ScrambleApplication.getInstance().getPushRegistrationId();
        // We may not have a registration id yet
        if (TextUtils.isEmpty(gcmSenderId)) {
            LeanplumPushService.setGcmSenderId(LeanplumPushService.LEANPLUM_SENDER_ID);
        } else { // We already have a registration id
            LeanplumPushService.setGcmRegistrationId(gcmSenderId);
        }

        // Set a customizer for the notification icon
        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize(NotificationCompat.Builder notificationBuilder, Bundle notificationPayload) {
                // Every Leanplum push notification uses the app's notification icon as its small
                // icon.
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            }
        });

        // Message templates and the three custom actions are defined before Leanplum.start, so
        // they already exist when the SDK starts.
        MessageTemplates.register(app);
        GrantPackage.register();
        OpenSettings.register();
        PurchasePackage.register();

        // The app id is the only user attribute sent at start.
        Map<String, Object> attributes = buildAttributes(USER_ATTR_APP_ID,zAppId);

        Leanplum.start(app, attributes);

    }

    /**
     * Force the leanplum variables to update
     *
     * Runnable is run once the variables have changed.
     */
    public void forceContentUpdate(final Runnable runnable) {
        // The update is requested even when runnable is null; the callback then does nothing.
        Leanplum.forceContentUpdate(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Set Leanplum user data.
     *
     * @param uid
     * @param userName
     */
    public void setUser(String uid, String userName) {
        // The user id is set before the attributes, which are filed under the same uid.
        Leanplum.setUserId(uid);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put(USER_ATTR_USER_NAME, userName);
        Leanplum.setUserAttributes(uid, attributes);
    }

    /**
     * Tracks a login
     *
     * @param loginType
     */
    public void trackLogin(String loginType) {
        Leanplum.track(LOGIN, buildAttributes(LOGIN_TYPE, loginType));
    }

    /**
     * Tracks when the FTUE Splash is shown to the user
     */
    public void trackFTUESplash() {
        Leanplum.track(FTUE_SPLASH);
    }

    /**
     * Tracks when FTUE is completed
     *
     * @param completed
     */
    public void trackFTUEComplete(boolean completed) {
        // A finished FTUE records status "ftue_complete", the same value as the event name, and a
        // skipped one records "skip".
        Leanplum.track(FTUE_COMPLETE, buildAttributes(FTUE_STATUS, completed ? FTUE_COMPLETE : FTUE_SKIP));
    }

    /**
     * Tracking for when a Daily Challenge round is played
     * @param passed true if they won the round
     */
    public void trackDCPlayed(boolean passed) {
        Leanplum.track(DC_ROUND, buildAttributes(DC_RESULT, passed ? DC_PASS : DC_FAIL));
    }

    /**
     * Track when a DC streak is finally completed.
     *
     * @param streak number of rounds completed
     */
    public void trackDCCompleted(int streak) {
        // The streak is sent as an int, not as text.
        Leanplum.track(DC_COMPLETE, buildAttributes(DC_STREAK, streak));
    }

    /**
     * Track the final reward for a DC streak
     * @param reward
     */
    public void trackDCReward(DailyChallengeRewards.DailyChallengeReward reward) {
        // reward must not be null; its quantity and type are sent as returned.
        Map<String, Object> map = new HashMap<>();
        map.put(DC_PRIZE_VALUE, reward.getQuantity());
        map.put(DC_PRIZE_TYPE, reward.getType());
        Leanplum.track(DC_STREAK_COMPLETE, map);
    }

    /**
     * Leanplum event Game Create
     * Event Name: game_create
     * Event Description: Fired when user creates a game
     * Event Attributes:
     * CREATE_TYPE: solo or social
     * CREATE_SOURCE
     * CREATE_OPPONENT
     */
    public void trackGameCreateSolo() {
        // "solo" is passed as both the create type and the create source, with the bot as
        // opponent.
        trackGameCreate(CREATE_GAME_TYPE_SOLO, CREATE_GAME_TYPE_SOLO, CREATE_GAME_OPPONENT_BOT);
    }

    public void trackGameCreate(String createType, String createSource, String createOpponent) {
        Map<String, Object> map = new HashMap<>();
        map.put(CREATE_TYPE, createType);
        map.put(CREATE_SOURCE, createSource);
        map.put(CREATE_OPPONENT, createOpponent);
        Leanplum.track(GAME_CREATE, map);
    }

    /**
     * Leanplum event Complete Round:
     * Event Name: complete_round
     * Event Description: Fired when user completes a round
     * Event Attributes:
     * ROUND_NUMBER: round number of the match
     * OPPONENT_ID: opponent_id
     * MATCH_ID: match_id
     * ROUND_TYPE
     */
    public void trackCompleteRound(String roundNumber, String opponentId, String matchId, String roundType) {
        Map<String, Object> map = new HashMap<>();
        map.put(ROUND_NUMBER, roundNumber);
        map.put(OPPONENT_ID, opponentId);
        map.put(MATCH_ID, matchId);
        map.put(ROUND_TYPE, roundType);
        Leanplum.track(COMPLETE_ROUND, map);
    }

    /**
     * Leanplum event Power-Up Selected:
     * Event Name: powerup_selected
     * Event Attributes: each boost's Leanplum name mapped to its starting amount of uses
     */
    public void trackPowerupSelected(List<Boost> boosts) {
        Map<String, Object> map = new HashMap<>();
        // Keys are each boost type's Leanplum name, so two boosts of the same type leave only the
        // last one's count. An empty list still sends the event with no attributes.
        for (Boost boost : boosts) {
            map.put(boost.mBoostType.leanplumName(), boost.getStartingAmountOfUses());
        }
        Leanplum.track(POWERUP_SELECTED, map);
    }

    /**
     * Leanplum event View Leaderboard:
     * Event Name: leaderboard
     * Event Description: fired when user views a leaderboard
     * Event Attributes:
     * LEADERBOARD: leaderboard being shown
     * LEADERBOARD_TYPE
     * LEADERBOARD_RANK: what rank the user is on the leaderboard at the time of viewing
     */
    public void trackLeaderboardView(String leaderboard, String leaderboardType, int leaderboardRank) {
        Map<String, Object> map = new HashMap<>();
        map.put(LEADERBOARD, leaderboard);
        map.put(LEADERBOARD_TYPE, leaderboardType);
        map.put(LEADERBOARD_RANK, leaderboardRank);
        // The event name comes from the LEADERBOARD attribute constant, which holds the same
        // "leaderboard" string as VIEW_LEADERBOARD.
        Leanplum.track(LEADERBOARD, map);
    }

    /**
     * Leanplum event Invite Friend:
     * Event Name: invite
     * Event Description: fired when a user invites a friend
     * Event Attributes:
     * INVITE_FRIEND: fb, sms, other
     */
    public void trackInviteFriend(String invite) {
        Map<String, Object> map = new HashMap<>();
        map.put(INVITE_FRIEND, invite);
        Leanplum.track(INVITE, map);
    }

    /**
     * Leanplum event Send Chat Message:
     * Event Name: chat_sent
     * Event Description: fired when user sends a chat to an opponent
     * Event Attributes:
     * CHAT_OPPONENT_ID: opponent_id
     * OPPONENT_NAME: opponent_name
     * CHAT_MATCH_ID: match_id
     */
    public void trackChatSent(String opponentId, String opponentName, String matchId) {
        Map<String, Object> map = new HashMap<>();
        map.put(CHAT_OPPONENT_ID, opponentId);
        map.put(OPPONENT_NAME, opponentName);
        map.put(CHAT_MATCH_ID, matchId);
        Leanplum.track(CHAT_SENT, map);
    }

    /**
     * Leanplum event Daily Spinner:
     * Event Name: ds_spin
     * Event Description: fired when you collect the reward from the daily spinner
     * Event Attributes:
     * DAILY_SPIN_REWARD: reward type
     * DAILY_SPIN_QUANTITY: reward quantity
     */
    public void trackDailySpinner(String reward, int quantity) {
        Map<String, Object> map = new HashMap<>();
        map.put(DAILY_SPIN_REWARD, reward);
        map.put(DAILY_SPIN_QUANTITY, quantity);

        Leanplum.track(DAILY_SPINNER, map);
    }

    /**
     * Leanplum event Enter Tournament:
     * Event Name: tournament_play
     * Event Description: fired when the user enters a tournament
     * Event Attributes:
     * TOURNAMENT_TABLE_NAME
     */
    public void trackEnterTournament(String tableName) {
        Map<String, Object> map = new HashMap<>();
        map.put(TOURNAMENT_TABLE_NAME, tableName);
        Leanplum.track(TOURNAMENT_ENTER, map);
    }

    /**
     * Leanplum event Tournament Round Over:
     * Event Name: tournament_round
     * Event Description: fired when a user completes a round in a tournament
     * Event Attributes:
     * TOURNAMENT_TABLE_NAME
     * TOURNAMENT_ROUND_RESULT: [win, lose]
     */
    public void trackTournamentRound(String tableName, boolean won) {
        Map<String, Object> map = new HashMap<>();
        // The boolean becomes "win" or "lose".
        String roundResult = (won) ? TOURNAMENT_ROUND_WIN : TOURNAMENT_ROUND_LOSE;
        map.put(TOURNAMENT_TABLE_NAME, tableName);
        map.put(TOURNAMENT_ROUND_RESULT, roundResult);
        Leanplum.track(TOURNAMENT_ROUND, map);
    }

    /**
     * Leanplum event Tournament Won:
     * Event Name: tournament_win
     * Event Description: fired when the user wins a tournament
     * Event Attributes:
     * TOURNAMENT_TABLE_NAME
     */
    public void trackTournamentWon(String tableName) {
        Map<String, Object> map = new HashMap<>();
        map.put(TOURNAMENT_TABLE_NAME, tableName);
        Leanplum.track(TOURNAMENT_WON, map);
    }

    /**
     * Leanplum events Game Win / Game Draw / Game Loss:
     * Event Name: game_won, game_draw or game_lost
     * Event Attributes:
     * OPPONENT_ID
     * OPPONENT_NAME
     * MATCH_ID
     */
    public void trackGameResult(String type, String opponentId, String opponentName, String matchId) {
        Map<String, Object> map = new HashMap<>();
        map.put(OPPONENT_ID, opponentId);
        map.put(OPPONENT_NAME, opponentName);
        map.put(MATCH_ID, matchId);
        // type is the event name itself, so pass GAME_RESULT_WON, GAME_RESULT_LOST or
        // GAME_RESULT_DRAW.
        Leanplum.track(type, map);
    }

    /**
     * Leanplum event Purchase:
     * Event Name: purchase
     * Event Description: fired if user makes a purchase
     * Event Attributes:
     * PURCHASE_PRICE
     * PURCHASE_STORE
     * PURCHASE_PACKAGE: pkgname
     */
    public void trackPurchase(StorePackage storePackage, String purchaseStore) {
        Map<String, Object> map = new HashMap<>();
        map.put(PURCHASE_STORE, purchaseStore);
        // The price goes up as its String.valueOf text rather than as a number.
        map.put(PURCHASE_PRICE, String.valueOf(storePackage.getUsdCost()));
        map.put(PURCHASE_PACKAGE, storePackage.getPackageName());
        Leanplum.track(PURCHASE_EVENT, map);
    }


    /**
     * Track when the user authenticates
     */
    public void trackAuthComplete() {
        Leanplum.track(AUTH_COMPLETE);
    }



    /**
     * Create a map of attributes
     * @param key
     * @param value
     * @return
     */
    private Map<String, Object> buildAttributes(String key, Object value) {
        // Returns a new mutable map holding one entry on every call.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

}
