/*
 * Holds one game's server fields and the device's view state for it, and answers questions about
 * the game from them. The display state starts from the constructor's choice and changes only
 * through setDisplayState, which also clears the count of nudges sent since the last change. The
 * game data string is parsed again on every call that needs the language, challenge id, total time
 * or nudge time, and a call gets -1 or null when parsing fails. The custom data JSON caches the
 * move info that updateMoveData writes; getMoveCount and isUnstarted read it, and
 * getCustomDataAsString and setCustomData carry it to and from storage. The two comparators order
 * games by activity time: last move, else last update, else creation.
 */
package com.meldelix.scramble.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.Date;

/**
 * A game between the current user and an opponent, as the server sends it and as the game table
 * stores it. Its display state (whose move, or how it ended) starts as the server's answer gives it
 * and is then set by the game center from the game's moves.
 */
public class WFGame extends WFModelObject {
    /** The local coach game of the first-time experience. */
    public static final long FTUE_GAME_ID = -666L;

    /**
     * Keys inside mCustomData. updateMoveData writes all four, and getCustomDataAsString
     * serializes them with the rest of the object.
     */
    private static final String CUSTOM_MOVE_COUNT = "move_count";
    private static final String CUSTOM_LAST_MOVE_ID = "last_move_id";
    private static final String CUSTOM_LAST_MOVE_INDEX = "last_move_index";
    private static final String CUSTOM_LAST_MOVE_TIME = "last_move_time";

    /** Oldest last activity first. */
    public static final Comparator<WFGame> ASCENDING_DATE_ORDER_COMPARATOR = new Comparator<WFGame>() {
        @Override
        public int compare(WFGame lhs, WFGame rhs) {
            // Long.compare avoids the overflow that subtracting two millisecond values could
            // cause. A game with no dates at all has activity time 0, so it sorts first here.
            return Long.compare(lhs.getActivityTime(), rhs.getActivityTime());
        }
    };

    /** Newest last activity first. */
    public static final Comparator<WFGame> DESCENDING_DATE_ORDER_COMPARATOR = new Comparator<WFGame>() {
        @Override
        public int compare(WFGame lhs, WFGame rhs) {
            // Same comparison with the arguments swapped: a move at 2000 ms sorts before one at
            // 1000 ms.
            return Long.compare(rhs.getActivityTime(), lhs.getActivityTime());
        }
    };

    private final long mGameId;
    private Date mCreatedAt;
    private Date mUpdatedAt;
    private long mCreatedByUserId;
    private long mOpponentId;
    private String mOpponentName;
    private boolean mIsMatchmaking;
    private boolean mWasMatchmaking;
    private long mRandomSeed;
    private String mGameData;
    private String mCreateType;
    private int mDaysLeft;
    private WFGameDisplayState mDisplayState = WFGameDisplayState.UNKNOWN;
    private boolean mCurrentDisplayStateViewed;
    private Date mTimeOfLastMove;
    private int mNumUnviewedNudges;
    /**
     * Cleared by setDisplayState whenever the state really changes, so it counts nudges within the
     * current state only.
     */
    private int mNumNudgesSentSinceDisplayStateChange;
    private int mNumberOfUnreadChatMessages;
    private String mFoundWords;
    /**
     * Never null: setCustomData and restartFtue always replace it with an object, and an empty one
     * when there is nothing to read.
     */
    private JSONObject mCustomData = new JSONObject();

    public WFGame(long gameId, Date createdAt, long createdByUserId, long opponentId, String opponentName,
            boolean isMatchmaking, boolean wasMatchmaking, long randomSeed, int pendingTurnNumber, String gameData,
            String pendingTurnData, int pendingTurnWordCount, String createType, int daysLeft) {
        mGameId = gameId;
        mCreatedAt = createdAt;
        // The update time starts equal to the creation time, so a new game with no move sorts by
        // when it was made.
        mUpdatedAt = createdAt;
        mCreatedByUserId = createdByUserId;
        mOpponentId = opponentId;
        mOpponentName = opponentName;
        mIsMatchmaking = isMatchmaking;
        mWasMatchmaking = wasMatchmaking;
        mRandomSeed = randomSeed;
        mGameData = gameData;
        mCreateType = createType;
        mDaysLeft = daysLeft;
        // Before any move the creator plays first, as GameManager's initial state has it.
        mDisplayState = isMatchmaking ? WFGameDisplayState.MATCHMAKING : createdByUserId == opponentId
                ? WFGameDisplayState.MOVE_OPPONENT : WFGameDisplayState.MOVE_USER;
    }

    /** A local game (solo, daily challenge, fast play, coach) built on this device. */
    public WFGame(long gameId, long createdByUserId, long opponentId, String opponentName, GameData gameData,
            WFGameCreationType createType) {
        // The game id doubles as the random seed, so two local games with the same id get the same
        // seed. Days left is -1, and the create type is stored as the constant's name, which
        // isCreateType then matches.
        this(gameId, new Date(), createdByUserId, opponentId, opponentName, false, false, gameId, 0,
                gameData == null ? null : GameData.serializeGameData(gameData), null, 0,
                createType == null ? null : createType.name(), -1);
        // This overrides what the delegated constructor chose. For example, with creator ==
        // opponent it would give MOVE_OPPONENT, but a local game always opens on the user's move.
        mDisplayState = WFGameDisplayState.MOVE_USER;
    }

    @Override
    public long getServerId() {
        return mGameId;
    }

    /** Games built on the device (solo, daily challenge, coach) have negative ids. */
    public static boolean isOfflineGame(long gameId) {
        // FTUE_GAME_ID is negative, so the coach game counts as offline. An id of 0 does not.
        return gameId < 0;
    }

    public static int parseTotalGameTime(WFGame game) {
        // Parses the data on each call. A null game, null data or data that cannot be parsed gives
        // -1.
        GameData data = (game == null) ? null : GameData.parseGameData(game.getGameData());
        return (data == null) ? -1 : data.getTotalGameTime();
    }

    public static String parseCustomBgAssetPath(WFGame game) {
        GameData data = (game == null) ? null : GameData.parseGameData(game.getGameData());
        return (data == null) ? null : data.getCustomBoardBgAssetPath();
    }

    private long getActivityTime() {
        // Fallback order: the last move time if set, else the update time, else the creation time,
        // else 0.
        Date date = (mTimeOfLastMove != null) ? mTimeOfLastMove : (mUpdatedAt != null ? mUpdatedAt : mCreatedAt);
        return (date == null) ? 0L : date.getTime();
    }

    public long getGameId() {
        return mGameId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public long getCreatedByUserId() {
        return mCreatedByUserId;
    }

    public void setCreatedByUserId(long userId) {
        mCreatedByUserId = userId;
    }

    public long getOpponentId() {
        return mOpponentId;
    }

    public void setOpponentId(long opponentId) {
        mOpponentId = opponentId;
    }

    public String getOpponentName() {
        return mOpponentName;
    }

    public void setOpponentName(String opponentName) {
        mOpponentName = opponentName;
    }

    public boolean isMatchMaking() {
        return mIsMatchmaking;
    }

    public boolean wasMatchMaking() {
        return mWasMatchmaking;
    }

    public long getRandomSeed() {
        return mRandomSeed;
    }

    public String getGameData() {
        return mGameData;
    }

    public void setGameData(String gameData) {
        mGameData = gameData;
    }

    public String getCreateType() {
        return mCreateType;
    }

    public int getDaysLeft() {
        return mDaysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        mDaysLeft = daysLeft;
    }

    public String getLanguage() {
        // Parses the game data string again on every call; nothing is cached.
        GameData data = GameData.parseGameData(mGameData);
        return (data == null) ? null : data.getGameLanguage();
    }

    public int getDailyChallengeId() {
        GameData data = GameData.parseGameData(mGameData);
        return (data == null) ? -1 : data.getChallengeId();
    }

    public String getFoundWords() {
        return mFoundWords;
    }

    public void setFoundWords(String foundWords) {
        mFoundWords = foundWords;
    }

    // Display state

    public WFGameDisplayState getDisplayState() {
        return mDisplayState;
    }

    public void setDisplayState(WFGameDisplayState displayState) {
        // The state is compared before null is mapped to UNKNOWN, so passing null resets the nudge
        // count even when the state is already UNKNOWN.
        if (displayState != mDisplayState) {
            mNumNudgesSentSinceDisplayStateChange = 0;
        }
        // Mapping null to UNKNOWN keeps mDisplayState non-null, which the switch in isGameOver
        // needs, since a switch on a null enum throws.
        mDisplayState = (displayState == null) ? WFGameDisplayState.UNKNOWN : displayState;
    }

    public boolean hasViewedCurrentDisplayState() {
        return mCurrentDisplayStateViewed;
    }

    public void setCurrentDisplayStateViewed(boolean viewed) {
        mCurrentDisplayStateViewed = viewed;
    }

    public boolean isYourTurn() {
        return mDisplayState == WFGameDisplayState.MOVE_USER;
    }

    public boolean isTheirTurn() {
        return mDisplayState == WFGameDisplayState.MOVE_OPPONENT;
    }

    public boolean isGameOver() {
        // MATCHMAKING, MOVE_*, OUT_OF_SYNC, HIDDEN and UNKNOWN fall to the default and count as
        // not over.
        switch (mDisplayState) {
            case WON_USER:
            case WON_OPPONENT:
            case DRAW:
            case RESIGNED_USER:
            case RESIGNED_OPPONENT:
            case INVITE_DECLINED_USER:
                return true;
            default:
                return false;
        }
    }

    public boolean isDeclinedByOpponent() {
        return mDisplayState == WFGameDisplayState.INVITE_DECLINED_USER;
    }

    public boolean isMatchMakingDisplayState() {
        return mDisplayState == WFGameDisplayState.MATCHMAKING;
    }

    public boolean isGameOutOfSync() {
        return mDisplayState == WFGameDisplayState.OUT_OF_SYNC;
    }

    public boolean isGameHidden() {
        return mDisplayState == WFGameDisplayState.HIDDEN;
    }

    public boolean isUnstarted() {
        // getMoveCount gives -1 when no move info was saved, so both "never saved" and a saved
        // count of 0 read as unstarted.
        return getMoveCount() <= 0;
    }

    // Create type

    private boolean isCreateType(WFGameCreationType type) {
        // Case-insensitive match on the stored name. A null create type never matches, because
        // equalsIgnoreCase(null) is false.
        return type.name().equalsIgnoreCase(mCreateType);
    }

    public boolean isOfflineGame() {
        return isOfflineGame(mGameId);
    }

    public boolean isFtueGame() {
        return mGameId == FTUE_GAME_ID;
    }

    /** Starts the coach game over: its found words and saved move info go, so it plays from its first round. */
    public void restartFtue() {
        if (isFtueGame()) {
            mFoundWords = null;
            // A fresh custom object drops the saved move count, so getMoveCount returns -1 and the
            // game reads as unstarted. The display state is left as it is.
            mCustomData = new JSONObject();
            mCurrentDisplayStateViewed = false;
        }
    }

    public boolean isSoloModeCreateType() {
        return isCreateType(WFGameCreationType.SoloMode);
    }

    public boolean isDailyChallengeGame() {
        return isCreateType(WFGameCreationType.DailyChallenge);
    }

    public boolean isTournamentCreateType() {
        // Both tournament create types count: the user's own entry and an opponent's game.
        return isCreateType(WFGameCreationType.TournamentMode)
                || isCreateType(WFGameCreationType.TournamentOpponent);
    }

    public boolean isFastPlayTournamentCreateType() {
        return isCreateType(WFGameCreationType.FastPlay);
    }

    public boolean isInstabotCreateType() {
        return isCreateType(WFGameCreationType.Instabot);
    }

    public boolean isDeferredRoundCreateType() {
        return isCreateType(WFGameCreationType.DeferredRound);
    }

    public boolean isRotdGame() {
        return isCreateType(WFGameCreationType.Rotd);
    }

    public boolean isLapserGame() {
        return isCreateType(WFGameCreationType.LapserMotd);
    }

    /** Match of the day and its variants (lapser match, rematch of the day). */
    public boolean isMotdLike() {
        return isCreateType(WFGameCreationType.Motd) || isLapserGame() || isRotdGame();
    }

    // Moves, nudges, chat

    public Date getTimeOfLastMove() {
        return mTimeOfLastMove;
    }

    public void setTimeOfLastMove(Date timeOfLastMove) {
        mTimeOfLastMove = timeOfLastMove;
    }

    /** When the user last nudged the opponent: the "nudged" millis the game center writes into the game data. */
    public Date getNudgeTimestamp() {
        try {
            // Any exception while parsing or reading, such as unparsable data or a non-numeric
            // "nudged" value, ends in the catch and gives null.
            JSONObject data = new JSONObject(mGameData);
            return data.has("nudged") ? new Date(Long.parseLong(data.getString("nudged"))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getNumUnviewedNudges() {
        return mNumUnviewedNudges;
    }

    public void setNumUnviewedNudges(int count) {
        mNumUnviewedNudges = count;
    }

    public int getNumNudgesSentSinceDisplayStateChange() {
        return mNumNudgesSentSinceDisplayStateChange;
    }

    public void setNumNudgesSentSinceDisplayStateChange(int count) {
        mNumNudgesSentSinceDisplayStateChange = count;
    }

    public void incrementNumNudgesSentSinceDisplayStateChange() {
        // Has no upper bound; only a state change or the setter brings the count back down.
        mNumNudgesSentSinceDisplayStateChange++;
    }

    public int getNumberOfUnreadChatMessages() {
        return mNumberOfUnreadChatMessages;
    }

    public void setNumberOfUnreadChatMessages(int count) {
        mNumberOfUnreadChatMessages = count;
    }

    /** Seconds left in the game's timed rounds (the game data's total game time). */
    public int getGameTimeRemaining() {
        // Same parse as parseTotalGameTime, so it is -1 when the game data is missing or cannot be
        // parsed.
        return parseTotalGameTime(this);
    }

    // Custom data: the cached move info of a saved game state

    public void updateMoveData(int moveCount, int lastMoveId, int lastMoveIndex, long lastMoveTime) {
        try {
            // put overwrites existing keys, so each call replaces all four values together.
            mCustomData.put(CUSTOM_MOVE_COUNT, moveCount);
            mCustomData.put(CUSTOM_LAST_MOVE_ID, lastMoveId);
            mCustomData.put(CUSTOM_LAST_MOVE_INDEX, lastMoveIndex);
            mCustomData.put(CUSTOM_LAST_MOVE_TIME, lastMoveTime);
        } catch (JSONException e) {
            // numbers under fixed keys always fit
        }
    }

    public int getMoveCount() {
        // optInt falls back to -1 when the key is absent or its value is not a number.
        return mCustomData.optInt(CUSTOM_MOVE_COUNT, -1);
    }

    public String getCustomDataAsString() {
        return mCustomData.toString();
    }

    public void setCustomData(String customData) {
        try {
            // Null or empty input gives an empty object rather than a parse attempt.
            mCustomData = (customData == null || customData.length() == 0) ? new JSONObject() : new JSONObject(customData);
        } catch (JSONException e) {
            // A stored string that is not valid JSON resets to empty, so the saved move info is
            // lost and the game reads as unstarted.
            mCustomData = new JSONObject();
        }
    }

    /**
     * How a game was started; stored with the game as its create type (the constant's name).
     */
    public enum WFGameCreationType {
        Random,
        MatchMaking,
        UserName,
        Facebook,
        Rematch,
        RecentOpponent,
        SuggestedFriend,
        PlayingNow,
        SocialLeaderboard,
        DailyChallengeLeaderboard,
        TournamentsLeaderboard,
        FastPlayLeaderboard,
        Motd,
        LapserMotd,
        Rotd,
        SoloMode,
        DailyChallenge,
        TournamentMode,
        TournamentOpponent,
        FastPlay,
        Instabot,
        DeferredRound,
        ServerType;

        // Analytics label of games of this type (the name unless set; a server-created game takes the
        // label of the push that asked for it).
        private String mZTrackString = name();

        public String zTrackString() {
            return mZTrackString;
        }

        /**
         * Enum constants are single shared instances, so this label changes for every game of that
         * type in the process, not only for one game.
         */
        public void setZTrackString(String zTrackString) {
            mZTrackString = zTrackString;
        }

        /** The constant with this name, or null for an unknown or missing name. */
        public static WFGameCreationType valueByName(String name) {
            if (name != null) {
                for (WFGameCreationType type : values()) {
                    // Case-insensitive, matching how isCreateType compares stored create types.
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Where a game stands for the current user, as shown in the game list.
     */
    public enum WFGameDisplayState {
        UNKNOWN,
        MATCHMAKING,
        MOVE_USER,
        MOVE_OPPONENT,
        WON_USER,
        WON_OPPONENT,
        DRAW,
        RESIGNED_USER,
        RESIGNED_OPPONENT,
        INVITE_DECLINED_USER,
        OUT_OF_SYNC,
        HIDDEN
    }
}
