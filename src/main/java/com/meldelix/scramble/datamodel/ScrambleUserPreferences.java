/*
 * Stores per-user game flags, counters, timestamps and ids in the SharedPreferences instance held
 * by the superclass as mSharedPreferences, one key per value. Each setter opens an editor, writes
 * a single key and calls apply(), so the next getter sees the new value in memory at once while
 * the disk write finishes in the background with no result reported. Each getter passes a default
 * for a key that has never been written, and the defaults differ: 0 or false for counters and
 * flags, -1 for ids and day stamps, null or an empty string for text. A few methods read the clock
 * themselves instead of taking a time argument. Apart from markTimeSinceLoginWithStarterPack,
 * whose first call fixes its stamp, every value is overwritten freely and in any order.
 */
package com.meldelix.scramble.datamodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;

public class ScrambleUserPreferences extends WFUserPreferences {
    /**
     * Each constant is the literal name of a stored entry, so changing a string makes values saved
     * under the old name unreadable and the getter falls back to its default.
     */
    private static final String KEY_SETTINGS_WATCH_TO_EARN_ENABLED = "SettingsWatchToEarnEnabled";
    private static final String KEY_WATCH_TO_EARN_FTUE_DIALOG_SEEN = "WatchToEarnFTUEDialogSeen";
    private static final String KEY_ESCALATING_STARTER_PACK_TO_SHOW = "EscalatingStarterPackToShow";
    private static final String KEY_LAPSER_LAPSE_TIME = "LapserLapseTime";
    private static final String KEY_LAPSER_MATCH_REWARD_GRANTED = "LapserMatchRewardGranted";
    private static final String KEY_LAPSER_OPPONENT = "LapserOpponent";
    private static final String KEY_LAPSER_REWARD_COUNT = "LapserRewardCount";
    private static final String KEY_LAPSER_START_SEEN = "LapserStartSeen";
    private static final String KEY_CROSS_PLAY_FTUE_SEEN = "CrossPlayFTUEDialogSeen";
    private static final String KEY_CROSS_PLAY_FTUE_GAME_LIST_SEEN = "CrossPlayGameListFTUEDialogSeen";
    private static final String KEY_FAST_PLAY_REWARD_GRANTED = "FastPlayRewardGranted";
    private static final String KEY_FAST_PLAY_CURRENT_TOURNAMENT_ID = "FastPlayCurrentTournamentId";
    private static final String KEY_FAST_PLAY_CURRENT_TOURNAMENT_STATE = "FastPlayCurrentTournamentState";
    private static final String KEY_FAST_PLAY_EVENT_DATA = "FastPlayEventData";
    private static final String KEY_FAST_PLAY_EVENT_ASSETS_ID = "FastPlayAssetId";
    private static final String KEY_W2E_SURFACE_COUNT_OOE = "W2ESurfaceCountOOE";
    private static final String KEY_W2E_SURFACE_COUNT_STORE = "W2ESurfaceCountStore";
    private static final String KEY_W2E_SURFACE_COUNT_GAME_LIST = "W2ESurfaceCountGameList";
    private static final String KEY_LAST_W2E_SURFACE_TIME_OOE = "LastW2ESurfaceTimeOOE";
    private static final String KEY_LAST_W2E_SURFACE_TIME_STORE = "LastW2ESurfaceTimeStore";
    private static final String KEY_LAST_W2E_SURFACE_TIME_GAME_LIST = "LastW2ESurfaceTimeGameList";
    private static final String KEY_TOKEN_REGENERATION_NOTIFICATION_COUNT = "TokenRegenerationNotificationCount";
    private static final String KEY_FTUE_TOURNAMENT_TAB_IN_GAMES_LIST = "FTUETournamentTabInGamesListShown";
    private static final String KEY_FTUE_TOURNAMENT_TAB_IN_TABLES = "FTUETournamentTabInTablesShown";
    private static final String KEY_FTUE_TOURNAMENT_STEP_ONE = "FTUETournamentStepOneShown";
    private static final String KEY_FTUE_TOURNAMENT_STEP_TWO = "FTUETournamentStepTwoShown";
    private static final String KEY_TIME_SINCE_LOGIN_WITH_STARTER_PACK = "TimeSinceLoginWithStarterPack";
    private static final String KEY_LAST_TABLE_UNLOCKED = "LastTableUnlocked";
    private static final String KEY_TICKET_BALANCE = "TicketBalance";
    private static final String KEY_TICKET_TRANSACTION_LEDGER = "TicketTransactionLedger";
    private static final String KEY_TOKEN_REGENERATION_NOTIFICATION_TIME = "TokenRegenerationNotificationTime";
    private static final String KEY_LAST_PLAYED_TOURNAMENT = "LastPlayedTournament";
    private static final String KEY_FTUE_SOLO_MODE = "FTUESoloMode";
    private static final String KEY_FTUE_BOOST_SELECTION = "FTUEBoostSelection";
    private static final String KEY_FTUE_GAME_SCORE = "FTUEGameScore";
    private static final String KEY_FTUE_GAME_BOARD = "FTUEGameBoard";
    private static final String KEY_TUTORIAL_SEEN_VERSION = "TutorialSeenVersion";
    private static final String KEY_HAS_LOGGED_OUT = "HasLoggedOut";
    private static final String KEY_REMATCH_OF_THE_DAY_ENABLED = "RematchOfTheDayEnabled";
    private static final String KEY_REMATCH_OF_THE_DAY_DATE = "RematchOfTheDayDate";
    private static final String KEY_MATCH_OF_THE_DAY_DATE = "MatchOfTheDayDate";
    private static final String KEY_MATCH_OF_THE_DAY_OPPONENT = "MatchOfTheDayOpponent";
    private static final String KEY_MATCH_OF_THE_DAY_GAME = "MatchOfTheDayGame";
    private static final String KEY_MATCH_OF_THE_DAY_REWARD_GRANTED = "MatchOfTheDayRewardGranted";

    /**
     * This class adds no fields of its own; all reads and writes go through the superclass's
     * mSharedPreferences.
     */
    public ScrambleUserPreferences(Context context) {
        super(context);
    }

    /**
     * Returns a constant, not a stored value, so no setter exists and nothing in the store can
     * switch it off.
     */
    public boolean isCOGSEnabled() {
        return true;
    }

    /**
     * Returns 0 until a count is stored. This class does no arithmetic, so a caller that counts
     * must read, add and write back itself.
     */
    public int getTokenRegenerationNotificationCount() {
        return mSharedPreferences.getInt(KEY_TOKEN_REGENERATION_NOTIFICATION_COUNT, 0);
    }

    public void setTokenRegenerationNotificationCount(int count) {
        // apply() updates the in-memory map right away and writes to disk asynchronously, so the
        // call does not block and a failed write is not reported back.
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_TOKEN_REGENERATION_NOTIFICATION_COUNT, count);
        preferencesEditor.apply();
    }

    /**
     * Defaults to 0, which is earlier than any real epoch-millisecond time, so a reader cannot
     * tell a never-sent notification from one sent at time zero.
     */
    public long getLastTokenRegenerationNotificationTime() {
        return mSharedPreferences.getLong(KEY_TOKEN_REGENERATION_NOTIFICATION_TIME, 0L);
    }

    public void setLastTokenRegenerationNotificationTime(long time) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_TOKEN_REGENERATION_NOTIFICATION_TIME, time);
        preferencesEditor.apply();
    }

    /**
     * The three W2E surfaces (OOE, Store, GameList) each keep an independent count and last-shown
     * time under separate keys, so updating one surface never resets the others.
     */
    public int getW2ESurfaceCountOOE() {
        return mSharedPreferences.getInt(KEY_W2E_SURFACE_COUNT_OOE, 0);
    }

    public void setW2ESurfaceCountOOE(int count) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_W2E_SURFACE_COUNT_OOE, count);
        preferencesEditor.apply();
    }

    public int getW2ESurfaceCountStore() {
        return mSharedPreferences.getInt(KEY_W2E_SURFACE_COUNT_STORE, 0);
    }

    public void setW2ESurfaceCountStore(int count) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_W2E_SURFACE_COUNT_STORE, count);
        preferencesEditor.apply();
    }

    public int getW2ESurfaceCountGameList() {
        return mSharedPreferences.getInt(KEY_W2E_SURFACE_COUNT_GAME_LIST, 0);
    }

    public void setW2ESurfaceCountGameList(int count) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_W2E_SURFACE_COUNT_GAME_LIST, count);
        preferencesEditor.apply();
    }

    /**
     * Defaults to 0 when the surface has never been recorded; the stored value is whatever the
     * caller passed in, with no unit check here.
     */
    public long getLastW2ESurfaceTimeOOE() {
        return mSharedPreferences.getLong(KEY_LAST_W2E_SURFACE_TIME_OOE, 0);
    }

    public void setLastW2ESurfaceTimeOOE(long timeInMillis) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_LAST_W2E_SURFACE_TIME_OOE, timeInMillis);
        preferencesEditor.apply();
    }

    public long getLastW2ESurfaceTimeStore() {
        return mSharedPreferences.getLong(KEY_LAST_W2E_SURFACE_TIME_STORE, 0);
    }

    public void setLastW2ESurfaceTimeStore(long timeInMillis) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_LAST_W2E_SURFACE_TIME_STORE, timeInMillis);
        preferencesEditor.apply();
    }

    public long getLastW2ESurfaceTimeGameList() {
        return mSharedPreferences.getLong(KEY_LAST_W2E_SURFACE_TIME_GAME_LIST, 0);
    }

    public void setLastW2ESurfaceTimeGameList(long timeInMillis) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_LAST_W2E_SURFACE_TIME_GAME_LIST, timeInMillis);
        preferencesEditor.apply();
    }

    /**
     * Each tournament FTUE step has its own boolean key; the matching getters appear further down
     * and all return false until the step is first set.
     */
    public void setFTUETournamentTabInGamesListShown(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_TOURNAMENT_TAB_IN_GAMES_LIST, shown);
        preferencesEditor.apply();
    }

    public void setFTUETournamentTabInTablesShown(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_TOURNAMENT_TAB_IN_TABLES, shown);
        preferencesEditor.apply();
    }

    public void setFTUETournamentStepOneShown(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_TOURNAMENT_STEP_ONE, shown);
        preferencesEditor.apply();
    }

    public void setFTUETournamentStepTwoShown(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_TOURNAMENT_STEP_TWO, shown);
        preferencesEditor.apply();
    }

    public boolean getFTUETournamentTabInGamesListShown() {
        return mSharedPreferences.getBoolean(KEY_FTUE_TOURNAMENT_TAB_IN_GAMES_LIST, false);
    }

    public boolean getFTUETournamentTabInTablesShown() {
        return mSharedPreferences.getBoolean(KEY_FTUE_TOURNAMENT_TAB_IN_TABLES, false);
    }

    /**
     * Defaults to -1 rather than 0, so callers can tell "nothing stored" from a stored value of 0.
     */
    public long getLastTableUnlocked() {
        return mSharedPreferences.getLong(KEY_LAST_TABLE_UNLOCKED, -1);
    }

    public void setLastTableUnlocked(long lastTableUnlocked) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_LAST_TABLE_UNLOCKED, lastTableUnlocked);
        preferencesEditor.apply();
    }

    public boolean getFTUETournamentStepOneShown() {
        return mSharedPreferences.getBoolean(KEY_FTUE_TOURNAMENT_STEP_ONE, false);
    }

    public boolean getFTUETournamentStepTwoShown() {
        return mSharedPreferences.getBoolean(KEY_FTUE_TOURNAMENT_STEP_TWO, false);
    }

    /**
     * The contains() check makes the first call win: a stamp stored at 1000 stays 1000 even if the
     * method runs again at 5000, so elapsed time counts from the first marked login.
     */
    public void markTimeSinceLoginWithStarterPack() {
        if (!mSharedPreferences.contains(KEY_TIME_SINCE_LOGIN_WITH_STARTER_PACK)) {
            SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
            preferencesEditor.putLong(KEY_TIME_SINCE_LOGIN_WITH_STARTER_PACK, System.currentTimeMillis());
            preferencesEditor.apply();
        }
    }

    /**
     * Reads the clock once and uses that same reading as the default, so an unmarked store gives
     * exactly 0. With a stamp of 1000 and a current time of 61000 the result is 60000 ms.
     */
    public long getTimeSinceLoginWithStarterPack() {
        long currentTime = System.currentTimeMillis();
        return currentTime - mSharedPreferences.getLong(KEY_TIME_SINCE_LOGIN_WITH_STARTER_PACK, currentTime);
    }

    /**
     * Returns -1 when no balance is stored, which keeps "unknown" apart from a real balance of 0.
     */
    public int getTicketBalance() {
        return mSharedPreferences.getInt(KEY_TICKET_BALANCE, -1);
    }

    public void setTicketBalance(int balance) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_TICKET_BALANCE, balance);
        preferencesEditor.apply();
    }

    /**
     * The ledger is kept as one opaque string; this class neither parses nor validates it, and an
     * absent ledger reads as an empty string rather than null.
     */
    public String getTicketTransactionLedger() {
        return mSharedPreferences.getString(KEY_TICKET_TRANSACTION_LEDGER, "");
    }

    public void setTicketTransactionLedger(String ledger) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putString(KEY_TICKET_TRANSACTION_LEDGER, ledger);
        preferencesEditor.apply();
    }

    /**
     * Solo-mode, boost-selection, game-score and game-board FTUE flags each use their own key and
     * read false until set.
     */
    public void setHasShownSoloModeFTUE(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_SOLO_MODE, shown);
        preferencesEditor.apply();
    }

    public boolean getHasShownSoloModeFTUE() {
        return mSharedPreferences.getBoolean(KEY_FTUE_SOLO_MODE, false);
    }

    public boolean getHasShownBoostSelectionFTUE() {
        return mSharedPreferences.getBoolean(KEY_FTUE_BOOST_SELECTION, false);
    }

    public void setHasShownBoostSelectionFTUE(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_BOOST_SELECTION, shown);
        preferencesEditor.apply();
    }

    public void setHasFinishedGameScoreFTUE(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_GAME_SCORE, shown);
        preferencesEditor.apply();
    }

    public boolean getHasFinishedGameScoreFTUE() {
        return mSharedPreferences.getBoolean(KEY_FTUE_GAME_SCORE, false);
    }

    public void setHasFinishedGameBoardFTUE(boolean shown) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FTUE_GAME_BOARD, shown);
        preferencesEditor.apply();
    }

    public boolean getHasFinishedGameBoardFTUE() {
        return mSharedPreferences.getBoolean(KEY_FTUE_GAME_BOARD, false);
    }

    /**
     * Defaults to 0 when no tutorial version has been recorded; callers compare against this
     * number, so any stored version is treated as plain int data.
     */
    public void setTutorialSeenVersion(int tutorialSeenVersion) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putInt(KEY_TUTORIAL_SEEN_VERSION, tutorialSeenVersion);
        preferencesEditor.apply();
    }

    public int getTutorialSeenVersion() {
        return mSharedPreferences.getInt(KEY_TUTORIAL_SEEN_VERSION, 0);
    }

    /**
     * The value lives under the key named HasLoggedOut; mustPromptUserOnNextLogin reads the same
     * key and returns false when it has never been written.
     */
    public void setPromptUserOnNextLogin(boolean shouldPrompt) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_HAS_LOGGED_OUT, shouldPrompt);
        preferencesEditor.apply();
    }

    public boolean mustPromptUserOnNextLogin() {
        return mSharedPreferences.getBoolean(KEY_HAS_LOGGED_OUT, false);
    }

    /**
     * Rematch-of-the-day is off by default: false is returned until this setter stores a value.
     */
    public void setRotdEnabled(boolean enabled) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_REMATCH_OF_THE_DAY_ENABLED, enabled);
        preferencesEditor.apply();
    }

    public boolean getRotdEnabled() {
        return mSharedPreferences.getBoolean(KEY_REMATCH_OF_THE_DAY_ENABLED, false);
    }

    /**
     * Takes no argument and stamps the current epoch time in milliseconds, so calling it again
     * moves the stamp to the later time.
     */
    public void setRematchOfTheDayDate() {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_REMATCH_OF_THE_DAY_DATE, System.currentTimeMillis());
        preferencesEditor.apply();
    }

    /**
     * Returns -1 until the first stamp, a value no real call to setRematchOfTheDayDate can
     * produce.
     */
    public long getRematchOfTheDayDate() {
        return mSharedPreferences.getLong(KEY_REMATCH_OF_THE_DAY_DATE, -1);
    }

    /**
     * Like setRematchOfTheDayDate, this stamps the current time under its own key; the two day
     * stamps are independent.
     */
    public void setMatchOfTheDayDate() {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_MATCH_OF_THE_DAY_DATE, System.currentTimeMillis());
        preferencesEditor.apply();
    }

    public long getMatchOfTheDayDate() {
        return mSharedPreferences.getLong(KEY_MATCH_OF_THE_DAY_DATE, -1);
    }

    /**
     * Opponent and game ids for the match of the day are stored separately and each reads -1 when
     * absent.
     */
    public void setMatchOfTheDayOpponentId(long opponentId) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_MATCH_OF_THE_DAY_OPPONENT, opponentId);
        preferencesEditor.apply();
    }

    public long getMatchOfTheDayOpponentId() {
        return mSharedPreferences.getLong(KEY_MATCH_OF_THE_DAY_OPPONENT, -1);
    }

    public void setMatchOfTheDayGameId(long gameId) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_MATCH_OF_THE_DAY_GAME, gameId);
        preferencesEditor.apply();
    }

    public long getMatchOfTheDayGameId() {
        return mSharedPreferences.getLong(KEY_MATCH_OF_THE_DAY_GAME, -1);
    }

    /**
     * Reward state for the match of the day is a separate flag from its date, so callers that
     * start a new day must clear it themselves if needed.
     */
    public void setMatchOfTheDayRewardGranted(boolean granted) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_MATCH_OF_THE_DAY_REWARD_GRANTED, granted);
        preferencesEditor.apply();
    }

    public boolean getMatchOfTheDayRewardGranted() {
        return mSharedPreferences.getBoolean(KEY_MATCH_OF_THE_DAY_REWARD_GRANTED, false);
    }

    /**
     * Stamps the current time when called; the getter returns -1 until the first call.
     */
    public void setLastPlayedTournament() {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putLong(KEY_LAST_PLAYED_TOURNAMENT, System.currentTimeMillis());
        preferencesEditor.apply();
    }

    public long getLastPlayedTournament() {
        return mSharedPreferences.getLong(KEY_LAST_PLAYED_TOURNAMENT, -1);
    }

    public void setWatchToEarnFTUEDialogSeen(boolean seen) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_WATCH_TO_EARN_FTUE_DIALOG_SEEN, seen);
        preferencesEditor.apply();
    }

    public boolean getWatchToEarnFTUEDialogSeen() {
        return mSharedPreferences.getBoolean(KEY_WATCH_TO_EARN_FTUE_DIALOG_SEEN, false);
    }

    public void setSettingsWatchToEarnEnabled(boolean enabled) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_SETTINGS_WATCH_TO_EARN_ENABLED, enabled);
        preferencesEditor.apply();
    }

    /**
     * While nothing is stored, the default is recomputed from ScrambleAppConfig.shouldShowAds() on
     * every read; once the setter has run, the stored value wins regardless of that config.
     */
    public boolean getSettingsWatchToEarnEnabled() {
        return mSharedPreferences.getBoolean(KEY_SETTINGS_WATCH_TO_EARN_ENABLED, ScrambleAppConfig.shouldShowAds());
    }

    /**
     * The parameter is named enabled, but the value stored is the cross-play FTUE seen flag, read
     * back by getCrossPlayFtueSeen with a default of false.
     */
    public void setCrossPlayFtueSeen(boolean enabled) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_CROSS_PLAY_FTUE_SEEN, enabled);
        preferencesEditor.apply();
    }

    public boolean getCrossPlayFtueSeen() {
        return mSharedPreferences.getBoolean(KEY_CROSS_PLAY_FTUE_SEEN, false);
    }

    /**
     * Uses a separate key from the cross-play FTUE flag, so seeing one dialog does not mark the
     * game-list one as seen.
     */
    public void setCrossPlayGameListFtueSeen(boolean enabled) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_CROSS_PLAY_FTUE_GAME_LIST_SEEN, enabled);
        preferencesEditor.apply();
    }

    public boolean getCrossPlayGameListFtueSeen() {
        return mSharedPreferences.getBoolean(KEY_CROSS_PLAY_FTUE_GAME_LIST_SEEN, false);
    }

    public void setFastPlayRewardGranted(boolean rewardGranted) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_FAST_PLAY_REWARD_GRANTED, rewardGranted);
        preferencesEditor.apply();
    }

    public boolean getFastPlayRewardGranted() {
        return mSharedPreferences.getBoolean(KEY_FAST_PLAY_REWARD_GRANTED, false);
    }

    /**
     * The chained edit().putLong().apply() form has the same effect as the three-statement setters
     * above.
     */
    public void setCurrentFastPlayTournamentId(long tournamentId) {
        mSharedPreferences.edit().putLong(KEY_FAST_PLAY_CURRENT_TOURNAMENT_ID, tournamentId).apply();
    }

    public long getCurrentFastPlayTournamentId() {
        // Returns -1 when no fast-play tournament id is stored.
        return mSharedPreferences.getLong(KEY_FAST_PLAY_CURRENT_TOURNAMENT_ID, -1l);
    }

    public void setCurrentFastPlayTournamentState(TournamentFastPlayManager.FastPlayTournamentState currentTournamentState) {
        // The state is stored by enum constant name. A null argument throws NullPointerException
        // from name() before anything is written, and renaming a constant leaves older stored
        // names unreadable.
        mSharedPreferences.edit().putString(KEY_FAST_PLAY_CURRENT_TOURNAMENT_STATE, currentTournamentState.name()).apply();
    }

    public TournamentFastPlayManager.FastPlayTournamentState getCurrentFastPlayTournamentState() {
        // A null default separates "never stored" from a stored name, so the valueOf lookup is
        // skipped when the key is absent.
        String fastPlayTournamentStateString = mSharedPreferences.getString(KEY_FAST_PLAY_CURRENT_TOURNAMENT_STATE, null);
        if (fastPlayTournamentStateString!=null) {
            try {
                // valueOf throws IllegalArgumentException for any name that is not a current
                // constant; for example, a stored "FOO" is caught and falls through to
                // UNAVAILABLE.
                return TournamentFastPlayManager.FastPlayTournamentState.valueOf(fastPlayTournamentStateString);
            } catch (IllegalArgumentException e) {
                // Not a valid value of FastPlayTournamentState
            }
        }
        // Reached both when no state is stored and when the stored name no longer matches a
        // constant, so callers never receive null.
        return TournamentFastPlayManager.FastPlayTournamentState.UNAVAILABLE;
    }

    public void setFastPlayEventData(String eventData) {
        mSharedPreferences.edit().putString(KEY_FAST_PLAY_EVENT_DATA, eventData).apply();
    }

    /**
     * Returns null when absent, unlike getTicketTransactionLedger, which returns an empty string,
     * so callers must null-check this one.
     */
    public String getFastPlayEventData() {
        return mSharedPreferences.getString(KEY_FAST_PLAY_EVENT_DATA, null);
    }

    public void setFastPlayEventAssetsId(long assetsId) {
        mSharedPreferences.edit().putLong(KEY_FAST_PLAY_EVENT_ASSETS_ID, assetsId).apply();
    }

    /**
     * Returns -1 when no fast-play asset id is stored.
     */
    public long getFastPlayEventAssetsId() {
        return mSharedPreferences.getLong(KEY_FAST_PLAY_EVENT_ASSETS_ID, -1l);
    }

    /**
     * The lapser reward flag reads false until set, independent of the reward count kept under
     * LapserRewardCount.
     */
    public void setLapserMatchRewardGranted(boolean granted) {
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean(KEY_LAPSER_MATCH_REWARD_GRANTED, granted);
        preferencesEditor.apply();
    }

    public boolean getLapserMatchRewardGranted() {
        return mSharedPreferences.getBoolean(KEY_LAPSER_MATCH_REWARD_GRANTED, false);
    }

    /**
     * Stores whatever time the caller supplies; reads 0 when unset.
     */
    public void setLapserLapseTime(long time) {
        mSharedPreferences.edit().putLong(KEY_LAPSER_LAPSE_TIME, time).apply();
    }

    public long getLapserLapseTime() {
        return mSharedPreferences.getLong(KEY_LAPSER_LAPSE_TIME, 0l);
    }

    /**
     * Despite the flag-like name, this stores a long time value, and the getter returns 0 when
     * nothing is stored.
     */
    public void setLapserStartSeen(long time) {
        mSharedPreferences.edit().putLong(KEY_LAPSER_START_SEEN, time).apply();
    }

    public long getLapserStartSeen() {
        return mSharedPreferences.getLong(KEY_LAPSER_START_SEEN, 0l);
    }

    public void setLapserOpponent(long opponent) {
        mSharedPreferences.edit().putLong(KEY_LAPSER_OPPONENT, opponent).apply();
    }

    /**
     * Returns a boxed Long that is autoboxed from getLong, so it is never null; -1 marks "no
     * opponent stored".
     */
    public Long getLapserOpponent() {
        return mSharedPreferences.getLong(KEY_LAPSER_OPPONENT, -1L);
    }

    /**
     * Stored under LapserRewardCount and read back with a default of 0.
     */
    public void setLapserRewardGrants(int grants) {
        mSharedPreferences.edit().putInt(KEY_LAPSER_REWARD_COUNT, grants).apply();
    }

    public int getLapserRewardGrants() {
        return mSharedPreferences.getInt(KEY_LAPSER_REWARD_COUNT, 0);
    }

    public void setEscalatingStarterPackToShow(int packToShow) {
        mSharedPreferences.edit().putInt(KEY_ESCALATING_STARTER_PACK_TO_SHOW, packToShow).apply();
    }

    public int getEscalatingStarterPackToShow() {
        // Defaults to 1 rather than 0 or -1, so a fresh install reads pack 1 before any setter has
        // run.
        return mSharedPreferences.getInt(KEY_ESCALATING_STARTER_PACK_TO_SHOW, 1);
    }

}
