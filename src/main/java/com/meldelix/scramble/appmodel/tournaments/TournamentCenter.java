/*
 * Keeps the app's tournament state: the table and level catalog, the player's level and experience
 * (server-confirmed values plus locally gained amounts still awaiting confirmation), at most one
 * active tournament, a maintenance window read from config, and a cache of other players'
 * tournament stats. Tables and levels are loaded from the current user at construction and
 * replaced by updateTablesAndLevels. joinTournament asks the server to join, and on success builds
 * the single active TournamentManager, charges the entry fee and starts it. Almost every
 * per-tournament method forwards to that manager only when the given id matches it, and otherwise
 * returns a fixed fallback value.
 */
package com.meldelix.scramble.appmodel.tournaments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.BitmapCache;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.tournaments.TournamentStateChangedEvent;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TournamentCenter {

  private static final String LOG_TAG = TournamentCenter.class.getSimpleName();

  private static final long[] PRODUCTION_BOT_IDS = {
      127995993, 127995994, 127995995, 127995996, 127995997};
  private static final long[] STAGING_BOT_IDS = {6, 7};
  /**
   * Experience factors by outcome: indexes 0 and 1 are the first two rounds, 2 is reaching the
   * third round, and 3 is winning it (see calculateExperienceGained).
   */
  private static final float[] ROUND_MULTIPLIERS = {1.0f, 2.5f, 5f, 10.5f};

  // Experience and levels gained locally on top of the values last confirmed by the server
  private long mExperienceGhosted = 0L;
  private long mExperienceBase = 0L;
  private long mLevelGhosted = 0L;
  private long mLevelBase = 0L;

  private List<TournamentTable> mTournamentTables;
  private LongSparseArray<TournamentLevel> mTournamentLevels;
  /**
   * -1 means no count has been stored since construction or the last reset.
   */
  private long mCurrentPlayerCount = -1;
  private String mAutoStartTableId;
  /**
   * A concurrent map because fetchUserTournamentStatsOnCurrentThread writes into it from a remote
   * callback while readers may call getCachedTournamentPlayer; keys are user ids turned into
   * strings.
   */
  Map<String, TournamentPlayer> mCachedTournamentPlayers;

  /**
   * The only active tournament; null when none, and joinTournament refuses to start another while
   * it is set.
   */
  TournamentManager mCurrentTournament;
  boolean mJoinInProgress;

  /**
   * A negative start or end turns the maintenance check off; both are seconds, compared with
   * server-offset time in checkMaintenance.
   */
  private long mMaintenanceStart = -1;
  private long mMaintenanceEnd = -1;
  private String mMaintenanceHeader = null;
  private String mMaintenanceMessage = null;

  /**
   * Sets up the containers before loading from the user, so a failure while loading still leaves
   * empty, usable collections and zero level and experience bases.
   */
  public TournamentCenter() {
    mTournamentTables = new ArrayList<TournamentTable>(6);
    mTournamentLevels = new LongSparseArray<TournamentLevel>();
    mCachedTournamentPlayers = new ConcurrentHashMap<String, TournamentPlayer>();

    try {
      initializeTablesLevels();
      initLevelAndXp();
    } catch(Exception e) {  }
  }

  /**
   * Positive values from the user center become the confirmed bases; zero or negative values leave
   * the bases at 0.
   */
  private void initLevelAndXp() {
    try {
      long currentLevel = ManagerRegistry.getUserCenter().getCurrentUserLevel();
      if (currentLevel > 0) {
        mLevelBase = currentLevel;
      }
      long currentXp = ManagerRegistry.getUserCenter().getCurrentUserXp();
      if (currentXp > 0 ) {
        mExperienceBase = currentXp;
      }
    } catch (Exception e) { /* We don't want this method to ever throw an error */  }
  }

  /**
   * Clears level, experience, tables, levels, the player count and the auto-start id; it leaves
   * the active tournament, the maintenance values and the player cache as they are.
   */
  public synchronized void reset() {
    mCurrentPlayerCount = -1;
    mAutoStartTableId = null;
    mExperienceBase = 0l;
    mExperienceGhosted = 0l;
    mLevelBase = 0l;
    mLevelGhosted = 0l;
    mTournamentTables.clear();
    mTournamentLevels.clear();
  }

  public synchronized void setCurrentPlayerCount(long playerCount) {
    mCurrentPlayerCount = playerCount;
  }

  public synchronized long getCurrentPlayerCount() {
    return mCurrentPlayerCount;
  }

  /**
   * A one-shot hand-off: the first call returns the stored id and the next returns null until
   * setAutoStartTableId is called again.
   */
  public String getAndClearAutoStartTableId() {
    String tableId = mAutoStartTableId;
    mAutoStartTableId = null;
    return tableId;
  }

  public void setAutoStartTableId(String tableId) {
    mAutoStartTableId = tableId;
  }

  /**
   * Returns a copy, so callers can iterate or change it without holding this object's lock or
   * seeing later catalog updates.
   */
  public synchronized List<TournamentTable> getTournamentTables() {
    return new ArrayList<TournamentTable>(mTournamentTables);
  }

  /**
   * Matches only the exact unlock level and returns the first such table in catalog order, or
   * null; a level that unlocks nothing gets null.
   */
  public synchronized TournamentTable getUnlockedTableForLevel(long level) {
    if(mTournamentTables != null) {
      for(TournamentTable table : mTournamentTables) {
        if(table.mUnlockAtLevel == level) {
          return table;
        }
      }
    }
    return null;
  }

  // Returns true when the server's level has caught up with all locally ghosted levels
  public boolean notifyLevelExperienceUpdatedByServer(long level, long experience) {
    boolean allSynced = false;
    if (experience >= mExperienceBase) {
      long ghostedXp = Math.max(0, getAdjustedExperience() - experience);

      mExperienceGhosted = ghostedXp;
      mExperienceBase = experience;
    }
    if (level >= mLevelBase) {
      long ghostedLevels = Math.max(0, getAdjustedLevel() - level);

      mLevelGhosted = ghostedLevels;
      mLevelBase = level;

      if (ghostedLevels == 0) {
        allSynced = true;
      }
    }
    return allSynced;
  }

  public long getAdjustedExperience() {
    return mExperienceBase + mExperienceGhosted;
  }

  public long getAdjustedLevel() {
    return mLevelBase + mLevelGhosted;
  }

  /**
   * Only the signed-in user gets the locally adjusted level; any other user gets the level stored
   * on their object.
   */
  public long getAdjustedLevel(WFUser user) {
    if (user == null) {
      return 0;
    }
    return (user.getUserId() == ManagerRegistry.getUserCenter().getCurrentUserId())
      ? getAdjustedLevel()
      : user.getLevel();
  }

  /**
   * Takes absolute local values and stores them as offsets above the confirmed bases, clamped at
   * zero. Example: level base 3 and a local level of 5 give 2 ghosted levels; a local level of 2
   * gives 0.
   */
  public void setLevelExperienceGhosted(long level, long experience) {
    mLevelGhosted = Math.max(0, level - mLevelBase);

    mExperienceGhosted = Math.max(0, experience - mExperienceBase);
  }

  public synchronized long getLevelBaseExperience(long level) {
    if(mTournamentLevels == null) {
      return 0;
    }

    TournamentLevel tl = mTournamentLevels.get(level);
    return (tl == null) ? 0 : tl.mXpToNextLevel;
  }

  /**
   * mXpToNextLevel works as the cumulative experience at which a level begins, so the span of a
   * level is the next level's threshold minus its own. Example: thresholds 100 for level 2 and 250
   * for level 3 give 150 for level 2. If either entry is missing, the result is 0.
   */
  public synchronized long getLevelRequredExperience(long level) {
    long result = 0;
    if(mTournamentLevels == null) {
      return result;
    }

    TournamentLevel currentLevel = mTournamentLevels.get(level);

    TournamentLevel nextLevel = mTournamentLevels.get(level+1);
    if (currentLevel != null && nextLevel != null) {
      result = nextLevel.mXpToNextLevel - currentLevel.mXpToNextLevel;
    }
    return result;
  }

  /**
   * Reads the rewards of level+1, meaning what the player earns by leaving the given level;
   * package ids the store does not know are skipped, so the list may be shorter than the
   * configured one or empty.
   */
  public List<StorePackage> getLevelRewardPackages(long level) {
    List<StorePackage> l = new ArrayList<StorePackage>();
    TournamentLevel tl = getLevel(level+1);
    if (tl != null && tl.mRewardPackages != null) {
      for (String id : tl.mRewardPackages) {
        StorePackage pkg = ManagerRegistry.getGameStateManager().findItemByType(id);
        if (pkg != null) {
          l.add(pkg);
        }
      }
    }
    return l;
  }

  private synchronized TournamentLevel getLevel(long level) {
    if(mTournamentLevels == null) {
      return null;
    }
    return mTournamentLevels.get(level);
  }

  public synchronized float getLevelExperienceMultipler(long level) {
    if(mTournamentLevels == null) {
      return 0F;
    }
    TournamentLevel tl = mTournamentLevels.get(level);
    return (tl == null) ? 0f : tl.mXpMultiplier;
  }

  /**
   * Starts at the player's adjusted level and only moves upward, stopping once experience lies in
   * [threshold of level, threshold of level+1) or when no next level exists. Example: adjusted
   * level 2 and thresholds 2:100, 3:250, 4:500 with experience 300: level 2 fails because 300 ≥
   * 250, level 3 holds because 250 ≤ 300 < 500, so 3 is returned.
   */
  public synchronized long getLevelForExperience(long experience) {
    long level = 0;
    if(mTournamentLevels == null) {
      return level;
    }
    level = getAdjustedLevel();
    TournamentLevel currentLevel = mTournamentLevels.get(level);
    TournamentLevel nextLevel = mTournamentLevels.get(level + 1);
    while (nextLevel != null && (currentLevel == null || experience < currentLevel.mXpToNextLevel || experience >= nextLevel.mXpToNextLevel)) {
      level += 1;
      currentLevel = mTournamentLevels.get(level);
      nextLevel = mTournamentLevels.get(level + 1);
    }
    return level;
  }

  public long getBracketCountdownSecondsRemaining(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getTournamentStartTimestamp();
    } else {
      return -1;
    }
  }

  /**
   * Like the other per-tournament accessors here, this forwards only when the id belongs to the
   * active tournament; a stale or wrong id gets the fallback (null here) rather than another
   * tournament's data.
   */
  public List<BoostType> getBoostsForCurrentGame(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getBoostsForCurrentGame();
    } else {
      return null;
    }
  }

  public void setBoostsForCurrentGame(long tournamentId, List<BoostType> boosts) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.setBoostsForCurrentGame(boosts);
    }
  }

  public TournamentStateChangedEvent getCurrentStateEvent(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getCurrentStateEvent();
    } else {
      return null;
    }
  }

  public byte getGameState(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getGameState();
    } else {
      return (byte) 0;
    }
  }

  public void setGameState(long tournamentId, byte newState, String event) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.setGameState(newState, event);
    }
  }

  public void startPauseTimer(long tournamentId, boolean onServer) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.startPauseTimer(onServer);
    }
  }

  public void stopPauseTimer(long tournamentId, boolean onServer) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.stopPauseTimer(onServer);
    }
  }

  public int getPauseTimeRemaining(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getPauseTimeRemaining();
    } else {
      return 0;
    }
  }

  public int getCurrentRound(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getCurrentRound();
    } else {
      return -1;
    }
  }

  public static String getRoundIdentifier(int roundIndex) {
    return TournamentManager.getRoundIdentifier(roundIndex);
  }

  public TournamentTable getCurrentTable(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getTournamentTable();
    } else {
      return null;
    }
  }

  public TournamentMatch getTournamentMatch(long tournamentId, int roundIndex, int matchIndex) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getTournamentMatch(roundIndex, matchIndex);
    } else {
      return null;
    }
  }

  public TournamentMatch getMatchForUser(long tournamentId, int roundIndex, WFUser user) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getMatchForUser(roundIndex, user);
    } else {
      return null;
    }
  }

  /**
   * Walks back from the current round to round 0 and returns the most recent round in which the
   * current user has a match, or null if none is found.
   */
  public TournamentMatch getLastMatchForCurrentUser(long tournamentId) {
    TournamentMatch result = null;
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      int currentRound = mCurrentTournament.getCurrentRound();
      while (currentRound >= 0) {
        TournamentMatch match = mCurrentTournament.getMatchForCurrentUser(currentRound);
        if (match != null) {
          result = match;
          break;
        }
        currentRound--;
      }

    }
    return result;
  }

  public TournamentMatch getMatchForCurrentUser(long tournamentId, int roundIndex) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
            && roundIndex >= 0) {
      return mCurrentTournament.getMatchForCurrentUser(roundIndex);
    } else {
      return null;
    }
  }

  public boolean isRoundInProgress(long tournamentId, int roundIndex) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.isRoundInProgress(roundIndex);
    } else {
      return false;
    }
  }

  /**
   * Besides the id check, the tournament must still be alive; otherwise no game is handed out.
   */
  public WFGame getGameForCurrentRound(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
            && mCurrentTournament.isTournamentAlive()) {
      return mCurrentTournament.getGameForCurrentRound();
    } else {
      return null;
    }
  }

  /**
   * With no matching live tournament the round counts as complete, so callers that wait for
   * completion do not wait forever.
   */
  public boolean isGameForRoundComplete(long tournamentId, int roundIndex) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
            && mCurrentTournament.isTournamentAlive()) {
      return mCurrentTournament.isGameForRoundComplete(roundIndex);
    } else {
      return true;
    }
  }

  public WFUser getOpponent(long tournamentId, WFUser user) {
    if (mCurrentTournament != null
        && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getOpponent(user);
    } else {
      return null;
    }
  }

  public boolean isTournamentAlive(long tournamentId) {
    return mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
        && mCurrentTournament.isTournamentAlive();
  }

  /**
   * Unlike the id-based checks, this looks only at the active tournament and needs it unfinished,
   * with the current user and the tournament both still alive.
   */
  public boolean isTournamentInProgress() {
    return mCurrentTournament != null && !mCurrentTournament.isTournamentComplete()
        && mCurrentTournament.isCurrentUserAlive() && mCurrentTournament.isTournamentAlive();
  }

  public boolean isTournamentActive() {
    return mCurrentTournament != null;
  }

  public boolean hasTournamentBegun(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.hasTournamentBegun();
    } else {
      return false;
    }
  }

  public boolean isCurrentPlayerAlive(long tournamentId) {
    return mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
        && mCurrentTournament.isCurrentUserAlive();
  }

  public int getCurrentPlayerScore(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getCurrentPlayerScore();
    } else {
      return -1;
    }
  }

  public TournamentPlayer getPlayer(long tournamentId, long userId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getPlayer(userId);
    } else {
      return null;
    }
  }

  public TournamentPlayer getCurrentPlayer(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getCurrentPlayer();
    } else {
      return null;
    }
  }

  public TournamentBotStats getBotStats(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getBotStats();
    } else {
      return null;
    }
  }

  /**
   * The field is cleared before endTournament runs, so during and after that call every accessor
   * here treats the tournament as gone. The refund adds back the table's entry fee that
   * joinTournament charged as a negative amount, and energy observers are then told of the change.
   * A flag in the session manager asks for a game-list sync whatever the outcome.
   */
  public void exitTournament(long tournamentId, boolean sendLeaveEventToServer,
          boolean processForfeitRefund) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      TournamentManager tournament = mCurrentTournament;
      mCurrentTournament = null;
      tournament.endTournament(sendLeaveEventToServer);
      if (processForfeitRefund) {
        ManagerRegistry.getTicketManager().adjustTicketBalance(
                TicketTransactionType.TournamentRefund, tournament.getTournamentTable().mEntryFee);
        ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, true, false,
                false);
      }

      Services.getSessionManager().putBoolean("ForceGameListSync", true);

    }
  }

  public int getNumberOfWinsForPlayer(long tournamentId, TournamentPlayer player) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getNumberOfWinsForPlayer(player);
    } else {
      return 0;
    }
  }

  /**
   * The environment flag selects which bot id list goes to the server on join and into the new
   * tournament.
   */
  public static long[] getBotIds() {
    long[] results =
        ScrambleApplication.getInstance().isProduction() ? PRODUCTION_BOT_IDS : STAGING_BOT_IDS;
    return results;
  }

  /**
   * A pending join or an active tournament is rejected at once with TooManyGames. The flag is set
   * before the remote call and cleared in both the success and the error callback, so two quick
   * taps cannot start two joins.
   */
  public void joinTournament(Activity activity, final TournamentTable table,
          final WFCallback<Long> callback) {

    if (mJoinInProgress || mCurrentTournament != null) {
      callback.onError(WFAppModelErrorCode.TooManyGames, "");
      return;
    }

    mJoinInProgress = true;

    final long[] botIds = getBotIds();

    ManagerRegistry.getFriendsManager().joinTournament(activity.getApplicationContext(), table.mName, botIds,
            new WFDefaultRemoteServiceCallback<TournamentData, Void>(
                    activity.getApplicationContext(), null) {

              @Override
              public void onComplete(int requestId, TournamentData result) {
                mJoinInProgress = false;
                // On success the steps run in this order: build the manager, apply any configured
                // theme, charge the entry fee, record analytics, start the tournament, and only
                // then report the new id to the caller, so the caller always receives a started
                // tournament.
                mCurrentTournament = new TournamentManager(table, result,
                        ManagerRegistry.getUserCenter().getCurrentUserSafe(), botIds,
                        ScrambleAppConfig.getTournamentZoomTimeout(),
                        ScrambleAppConfig.getTournamentPollFrequency(),
                        ScrambleAppConfig.getTournamentHeartbeatTimeout(), Services
                        .getBoardManager().isEnabled("tournament_full_log"));

                checkAndSetTournamentTheme(mCurrentTournament);

                ManagerRegistry.getTicketManager().adjustTicketBalance(
                        TicketTransactionType.TournamentEntryFee, -table.mEntryFee);

                Services.getAnalytics().countEvent(ZtCounter.SINK,
                        ZtKingdom.TOURNAMENTS,
                        ZtPhylum.ENTRY_FEE,
                        table.mName,
                        String.valueOf(getAdjustedLevel()),
                        null,
                        table.mEntryFee, // entry fee
                        null);

                LeanplumManager.getInstance().trackEnterTournament(table.mName);

                mCurrentTournament.start();

                callback.onComplete(mCurrentTournament.getTournamentId());
              }

              @Override
              public void onPostExecute(int requestId, TournamentData result) {
              }

              @Override
              public void onError(int requestId, WFRemoteServiceErrorCode error_code,
                      String responseString) {
                // Any server error is reported to the caller as RemoteContentFetchFailed; no fee
                // has been charged by this point, and no tournament has been created.
                mJoinInProgress = false;
                Services.getAnalytics().countEvent(ZtCounter.PERFORMANCE,
                        ZtKingdom.ERROR,
                        "tournament_join",
                        error_code,
                        responseString,
                        table.mName,
                        table.mEntryFee,
                        null);

                callback.onError(WFAppModelErrorCode.RemoteContentFetchFailed, "");
              }
            }, ThreadMode.BackgroundThreadCallbackToUI);
  }

  public String getCustomGameboardBackgroundPath(long tournamentId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getCustomBackgroundPath((byte) 3);
    } else {
      return null;
    }
  }

  @SuppressLint("NewApi")
  public boolean setCustomBackground(long tournamentId, View view, byte type) {
    boolean result = false;

    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      BitmapDrawable background = null;

      String path = mCurrentTournament.getCustomBackgroundPath(type);
      Bitmap bitmap = path == null ? null : BitmapCache.peekInstance().getOrNull(path);

      if (bitmap != null) {
        background = new BitmapDrawable(ScrambleApplication.getInstance().getResources(), bitmap);
      }

      if (background != null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        view.setBackground(background);
        result = true;
      } else {
        view.setBackgroundDrawable(background);
        result = true;
      }

    }

    return result;
  }

  /**
   * An empty theme config or one that fails to parse is ignored, and the tournament keeps whatever
   * theme it had.
   */
  final void checkAndSetTournamentTheme(TournamentManager tournament) {

    String themeJsonStr = ScrambleAppConfig.getTournamentTheme();

    if (!TextUtils.isEmpty(themeJsonStr)) {
      try {
        JsonObject themeJson = JsonUtils.parseJsonObject(themeJsonStr);

        tournament.setTheme(themeJson);

      } catch (Exception e) {
      }
    }
  }

  /**
   * Uses the latest of rounds 2, 1 and 0 in which the current user has a match, and returns 0 if
   * there is none. Result = floor(round factor × table multiplier × level multiplier), with the
   * level found from the pre-round experience. Example: winning round 2 (10.5) with a table
   * multiplier of 10 and a level multiplier of 1.5 gives floor(157.5) = 157; losing there gives 5
   * × 15 = 75.
   */
  public long calculateExperienceGained(long tournamentId, WFUser user, long preRoundXp) {

    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId
            && user != null) {

      // Find the latest round the current user played in
      TournamentMatch match = null;
      for (int round = 2; round >= 0; round--) {
        match = mCurrentTournament.getMatchForCurrentUser(round);
        if (match != null) {
          break;
        }
      }

      if (match == null) {
        return 0;
      }

      long experienceForLevel = getLevelForExperience(preRoundXp);

      float XPMultiplier = mCurrentTournament.getTournamentTable().mXPMultiplier;
      float levelExperienceMultiplier = getLevelExperienceMultipler(experienceForLevel);

      float roundMultiplier = ROUND_MULTIPLIERS[0];
      switch (match.mRound) {
        case 0:
          roundMultiplier = ROUND_MULTIPLIERS[0];
          break;
        case 1:
          roundMultiplier = ROUND_MULTIPLIERS[1];
          break;
        case 2:
          roundMultiplier = match.isWinner(user) ? ROUND_MULTIPLIERS[3] : ROUND_MULTIPLIERS[2];
          break;
        default:
          roundMultiplier = ROUND_MULTIPLIERS[0];
          break;
      }

      long nextXP = (long) Math.floor(roundMultiplier * (XPMultiplier * levelExperienceMultiplier));
      return nextXP;
    } else {
      return 0;
    }
  }

  public void sendPlayerUpdate(long tournamentId, int finalScore, boolean isAlive,
          boolean hasGameAction, boolean triggerUpdate, int currentRound, boolean includeGameUpdate) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.sendPlayerUpdate(finalScore, isAlive, hasGameAction, triggerUpdate, currentRound, includeGameUpdate);
    }
  }

  public TournamentPlayerUpdate getPlayerUpdate(long tournamentId, long userId) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      return mCurrentTournament.getPlayerUpdate(userId);
    } else {
      return null;
    }
  }

  public void addHeartBeatListener(long tournamentId, TournamentManager.TournamentHeartBeatListener listener) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.addHeartBeatListener(listener);
    }
  }

  public void removeHeartBeatListener(long tournamentId, TournamentManager.TournamentHeartBeatListener listener) {
    if (mCurrentTournament != null && mCurrentTournament.getTournamentId() == tournamentId) {
      mCurrentTournament.removeHeartBeatListener(listener);
    }
  }

  /**
   * Returns -1 when no tournament is active, the same value most accessors here use for "none".
   */
  public long getCurrentTournamentId() {
    if (isTournamentActive()) {
      return mCurrentTournament.getTournamentId();
    } else {
      return -1;
    }
  }

  public void onConfigRetrieved() {
    updateMaintenanceValues();
  }

  /**
   * Reads both tables and levels from the stored user data; if there is no user, the catalog stays
   * empty until updateTablesAndLevels is called.
   */
  private void initializeTablesLevels() {
    WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
    if(currentUser != null) {
      updateTablesAndLevels(WFUser.parseTournamentTables(currentUser), WFUser.parseTournamentLevels(currentUser));
    }
  }

  /**
   * Replaces the whole catalog: null or empty input leaves it empty. Levels are keyed by their own
   * level number, so when two entries share a number the later one wins.
   */
  public synchronized void updateTablesAndLevels(List<TournamentTable> tournamentTables, List<TournamentLevel> tournamentLevels) {

    mTournamentTables.clear();
    if(!CollectionUtils.isEmpty(tournamentTables)) {
      mTournamentTables.addAll(tournamentTables);
    }

    mTournamentLevels.clear();
    if(!CollectionUtils.isEmpty(tournamentLevels)) {
      for(TournamentLevel level : tournamentLevels) {
        mTournamentLevels.put(level.mLevel, level);
      }
    }
  }

  /**
   * When the config is empty or cannot be parsed, the window is set to -1, which turns maintenance
   * off. If reading the fields fails after a good parse, the previous values stay in place.
   */
  private void updateMaintenanceValues() {
    String maintenance = ScrambleAppConfig.getTournamentMaintenance();
    JsonObject maintenanceJo = null;
    try {
      maintenanceJo = TextUtils.isEmpty(maintenance) ? null : JsonUtils.parseJsonObject(maintenance);
    }
    catch(Exception e) {
      Crashlytics.log("Unable to parse tournament maintenance config json!");
    }

    if(maintenanceJo == null) {
      updateMaintenanceValues(-1, -1, null, null);
    }
    else {
      try {
        updateMaintenanceValues(JsonUtils.getLongOr(maintenanceJo, "start_time", -1L),
                                JsonUtils.getLongOr(maintenanceJo, "end_time", -1L),
                                JsonUtils.getStringOr(maintenanceJo, "header_text", null),
                                JsonUtils.getStringOr(maintenanceJo, "message_text", null));
      }
      catch(Exception e) {
        Crashlytics.log("Unable to get tournament maintenance config values!");
      }
    }
  }

  public void updateMaintenanceValues(long start, long end, String header, String message) {
    mMaintenanceStart = start;
    mMaintenanceEnd = end;
    mMaintenanceHeader = header;
    mMaintenanceMessage = message;
  }

  // Start and end are in seconds
  public boolean checkMaintenance() {
    if(mMaintenanceStart < 0 || mMaintenanceEnd < 0) {
      return false;
    }

    long currentTime = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset() / 1000;
    return (mMaintenanceStart <= currentTime && currentTime < mMaintenanceEnd);
  }

  public String getTournamentMaintenanceHeader() {
    return mMaintenanceHeader;
  }

  public String getTournamentMaintenanceMessage() {
    return mMaintenanceMessage;
  }

  /**
   * Runs the fetch on the calling thread and only adds to the cache, so entries from earlier
   * fetches remain. Every requested user gets an entry, with empty stats when the server returned
   * none for them, but only if the result held at least one player. Errors and empty results leave
   * the cache unchanged.
   */
  public void fetchUserTournamentStatsOnCurrentThread(final Map<Long, WFUser> userMap) {
    final List<Long> userIds = new ArrayList<>(userMap.keySet());
    ManagerRegistry.getFriendsManager().fetchTournamentStats(userIds, ScrambleApplication.getInstance(),
      new RemoteCallback<Map<String, TournamentPlayer>>() {

      @Override
      public void onComplete(int requestId, Map<String, TournamentPlayer> result) {
        if(!CollectionUtils.isEmpty(result)) {
          Map<String, TournamentPlayer> cachedPlayers = new HashMap<>();
          for(Long userId : userIds) {
            TournamentPlayer tPlayer = result.get(String.valueOf(userId));
            cachedPlayers.put(String.valueOf(userId), new TournamentPlayer(userMap.get(userId),
              (tPlayer != null) ? tPlayer.mUserStats : new HashMap()));
          }

          mCachedTournamentPlayers.putAll(cachedPlayers);
        }
      }

      @Override
      public void onPostExecute(int requestId, int completedCalls, int totalCalls, boolean success, boolean error,
        Map<String, TournamentPlayer> result) {}

      @Override
      public void onError(int requestId, WFRemoteServiceErrorCode error_code, String error_msg) {}
    }, ThreadMode.CurrentThread);
  }

  /**
   * Uses the same string form of the id as the fetch, and returns null for users never fetched.
   */
  public TournamentPlayer getCachedTournamentPlayer(long userId) {
    return (mCachedTournamentPlayers == null) ? null : mCachedTournamentPlayers.get(String.valueOf(userId));
  }

}
