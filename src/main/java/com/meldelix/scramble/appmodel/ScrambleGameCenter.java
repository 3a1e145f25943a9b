/*
 * Acts as the app-model hub for games: it keeps an in-memory cache of WFGame rows on top of a game
 * table and a move table, and builds GameManager objects from a game plus its sorted moves. A
 * local move is stored through handleIncomingMoves, and submitMove then hands the first pending
 * move to the friends manager. The per-game mMovesInProgress guard blocks a second submit for a
 * game, and the completion callbacks release it and chain to any moves still pending. refreshState
 * drives server syncs, which can be deferred while paused and replayed by resume;
 * executeExtraDataAcquisition fans out to the other managers. It also turns sync results, push
 * intents and a one-shot next-day alarm into system notifications, and most game-row updates end
 * by invalidating the cached game so the next read reloads it.
 */
package com.meldelix.scramble.appmodel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.GameDataStore;
import com.meldelix.scramble.LocalNotification;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.MoveTable;
import com.meldelix.scramble.EosManager;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.SamsungBadger;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFRemoteServicePollType;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.events.FastPlayGameSessionFinishedEvent;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameListBuckets;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import de.greenrobot.event.EventBus;

public class ScrambleGameCenter extends WFBaseAppModelCenter
{
	/**
	 * Log tag used by dumpBundle when it prints an intent's extras.
	 */
	private static final String LOG_TAG = ScrambleGameCenter.class.getSimpleName();

	// currently using this value for the roundLengthSeconds param for all ftue games.
	public static final int FTUE_ROUND_LENGTH_SECONDS = 60;

	// the Scramble Coach FTUE
	private static final String FTUE_WORD_1 = "ART";
	/**
	 * With FTUE_WORD_1, these are put into the ScrambleGameActivity intent by startFTUEGame as the
	 * words for the three coached steps.
	 */
	private static final String FTUE_WORD_2 = "TIME";
	private static final String FTUE_WORD_3 = "MAILBOX";

	// Push notification keys
	public static final String PN_MSG_TITLE_KEY = "title";
	public static final String PN_MSG_LINK_KEY = "launch_url";
	public static final String PN_MSG_BODY_KEY = "alert";
	/**
	 * Read as a string from push extras; updateSamsungGameBadgeFromPN parses it and ignores
	 * negative or unparsable values.
	 */
	public static final String PN_BADGE_KEY = "badge";
	/**
	 * Looked up through getActionParam and parsed with Boolean.parseBoolean, so a missing value or
	 * anything other than "true" (any case) means not deferred.
	 */
	public static final String PN_DEFER_KEY = "defer";
	/**
	 * Looked up through getActionParam in pushGenericNotif and parsed as a long; when absent the
	 * game id stays -1, which then also becomes the notification id.
	 */
	public static final String PN_GAME_ID_KEY = "game_id";
	public static final String PN_USER_ID = "user_id";
	/**
	 * pushGenericNotif shows a regular push notification only when this extra is present. Its
	 * value picks which flag extra is added and which analytics event is logged.
	 */
	public static final String PN_ZT_KEY = "ztrack_key";
	/**
	 * Compared against the ztrack key; a chat push also carries the deferred-chat flag into the
	 * launched activity.
	 */
	public static final String PN_ZT_CHAT = "chat_notext";
	public static final String PN_ZT_MOVE = "your_turn";
	public static final String PN_ZT_NUDGE = "nudge";
	public static final String PN_LAUNCH_ACTION = "launch_action";
	public static final String PN_ZT_DAILY_CHALLENGE_PREFIX = "dc_";
	/**
	 * Base of the per-parameter extra keys built by getActionParam. actionParamsToUri also reads a
	 * whole JSON object stored under this exact key.
	 */
	public static final String PN_ACTION_PARAMS = "action_params";

	// AlarmManager notifications
	/**
	 * If an alarm action matches this then the DAY1 local notification should be sent.
	 */
	private static final String ACTION_ALARM_EXPIRED = "com.meldelix.scramble.day1alarmnotif";

	// Alarm "database".
	// If day1AlarmFired then don't fire DAY1 alarm ever again.
	private static final String PREF_DAY1_ALARM_FIRED = "day1AlarmFired";

	// If day1AlarmSetTime is not zero then it is the time, in milliseconds,
	// that a DAY1 alarm was set to fire.
	private static final String PREF_DAY1_ALARM_SET_TIME = "day1AlarmSetTime";

	// Stores data about registered alarms.
	private static final String ALARM_PREF_NAME = "alarm_prefs";
	
	// Older game over games beyond this limit are deleted
	private static final int MAX_GAME_OVER_GAMES = 25;

	// Attempt server submits this many times in case of temporary disconnections
	private static final int MAX_SUBMIT_MOVE_RETRIES = 3;
	/**
	 * Base delay of the move submit back-off; submitMoveToServer doubles it for each retry after
	 * the first.
	 */
	private static final long RETRY_DELAY_MS = 3 * 1000L; // 3 seconds
	private static final int MAX_REFRESH_RETRIES = 3;
	private static final long REFRESH_RETRY_DELAY = 5 * 1000L; // 5 seconds

	/**
	 * Game currently open. In this class it is only read and written while holding
	 * mGameManagerLock.
	 */
	protected GameManager mGameManager;

	/**
	 * Set by refreshState. While it is set, a new refresh request with zero retries returns at
	 * once instead of starting a second sync.
	 */
	boolean mRefreshStateInProgress;

	/**
	 * Iterated by notifyEnergyObservers, which runs on the UI thread; add and remove take no lock.
	 */
	Set<EnergyObserver> mEnergyObservers = new HashSet<EnergyObserver>();

	/**
	 * Game cache keyed by game id. Besides being a concurrent map it is also locked on itself, so
	 * a lookup-then-load, or a bulk fill plus the mNeedToPopulateGameCache update, happen as one
	 * step.
	 */
	private final Map<Long,WFGame> mCachedGames = new ConcurrentHashMap<Long,WFGame>();
	
	/**
	 * Every access locks the set itself, so observer callbacks run while that lock is held.
	 */
	private final Set<WFGameCenterObserver> mObservers = new HashSet<WFGameCenterObserver>();

	/**
	 * Guarded by this object's monitor. While paused, checkPaused records the requested sync type
	 * and resume replays it.
	 */
	private boolean mPaused = false;
	/**
	 * Only the most recent sync type requested while paused is kept; resume runs it once and
	 * clears it.
	 */
	private SyncServicePollType mPausedSyncType = null;

	/**
	 * True until populateGameCacheIfNecessary has loaded every row. invalidateAllCachedGames sets
	 * it again, so the find methods reload the whole table.
	 */
	private boolean mNeedToPopulateGameCache = true;

	/**
	 * Dedicated monitor for mGameManager, so reading the current game does not contend with the
	 * locks on this object.
	 */
	private Object mGameManagerLock = new Object();

	/**
	 * Ids of games whose move submission is in flight. submitMove adds an id, and
	 * moveSubmitOnComplete or moveSubmitOnError removes it, so one game never has two concurrent
	 * submits.
	 */
	private final HashSet<Long> mMovesInProgress = new HashSet<Long>();

	/**
	 * Time in milliseconds when the last game-create request started. -1 means none is pending, so
	 * zTrackLogGameCreateTime logs at most once per start.
	 */
	private long mZTrackStartGameTime = -1;

	// database stuff
	final GameDataStore mGameDataHome = new GameDataStore();
	/**
	 * Move rows, addressed by game id and move index, beside the game rows in mGameDataHome.
	 * initializeDataHomes points both at one database, and the table lifecycle methods always
	 * handle both, game table first.
	 */
	final MoveTable mMoveDataHome = new MoveTable();

	/**
	 * One reusable runnable posted for every energy tick, so a tick allocates no new object.
	 */
	private EnergyTickRunnable mEnergyTickRunnable = new EnergyTickRunnable(this);

	@Override
	public void init(Context context)
	{
		super.init(context);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// EnergyObserver

	/**
	 * Register an observer for energy change, ticket changes, and any other events
	 * interested in energy.
	 * @param energyObserver
	 */
	public void addEnergyObserver(EnergyObserver energyObserver) {
		mEnergyObservers.add(energyObserver);
	}

	public void removeEnergyObserver(EnergyObserver energyObserver) {
		mEnergyObservers.remove(energyObserver);
	}

	/**
	 * Resolves the id through getGame (cache, then database). An unknown id gives null, which the
	 * overload returns unchanged, and the round length is passed as -1.
	 */
	private GameManager constructGameManager(long gameId, boolean isTemporaryGame)
	{
		return constructGameManager(getGame(gameId), isTemporaryGame, -1);
	}

	public GameManager constructGameManager(WFGame game, boolean isTemporaryGame, int roundLengthSec)
	{
		if (game == null)
		{
			return null;
		}

		WFUser user1;
		WFUser user2;
		// The creator of the game goes first. For example, if user 42 created the game and is the
		// opponent, user 42 is user1 and the current user is user2; in every other case the
		// current user is user1.
		if (game.getCreatedByUserId() == game.getOpponentId())
		{
			// the creator of the game is always the first player
			user1 = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());
			user2 = ManagerRegistry.getUserCenter().getCurrentUserSafe();
		}
		else
		{
			user1 = ManagerRegistry.getUserCenter().getCurrentUserSafe();
			user2 = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());
		}

		return constructGameManager(game, user1, user2, isTemporaryGame, roundLengthSec);
	}

    private GameManager constructGameManager(WFGame game, WFUser currentUser, WFUser opponentUser, boolean isTemporaryGame, int roundLengthSec)
    {
		if (game == null)
		{
			return null;
		}

		// Moves come from the move table and are sorted by game id, then move index, so
		// GameManager replays them in order. An empty list is passed on unsorted.
		List<WFMove> movesList = findMovesByGameId(game.getGameId());

		if (!CollectionUtils.isEmpty(movesList))
		{
			Collections.sort(movesList, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
		}

		return new GameManager(getContext(), game, currentUser, opponentUser, movesList, isTemporaryGame, roundLengthSec);
	}	
	
	/**
	 * Builds new game data for a game against the given opponent and returns
	 * it serialized. The solo opponent id (-100) builds a solo mode game.
	 */
	public String buildNewGameData(long opponentId) {
		GameData gameData = GameManager.buildNewGameData(
			opponentId == -100L ? GameData.GameType.SoloMode : GameData.GameType.Challenge);
		return GameData.serializeGameData(gameData);
	}

	/**
	 * Send a notification to all EnergyObservers of energy, ticket, MI changes.
	 * It is safe to call this method from other threads than the UI thread.
	 * @param energyChanged
	 * @param ticketCountChanged
	 * @param firstMegaInspireChanged
	 * @param firstMegaFreezeChanged
	 */
	public void notifyEnergyObserversOfEnergyChange(final boolean energyChanged, final boolean ticketCountChanged, final boolean firstMegaInspireChanged, final boolean firstMegaFreezeChanged)
	{
		// On the UI thread the observers are called synchronously before this returns; from any
		// other thread the same call is posted and runs later.
		if (ThreadUtils.isCallingOnUiThread())
		{
			notifyEnergyObservers(energyChanged, ticketCountChanged, firstMegaInspireChanged, firstMegaFreezeChanged);
		}
		else
		{
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					notifyEnergyObservers(energyChanged, ticketCountChanged, firstMegaInspireChanged, firstMegaFreezeChanged);
				}
			});
		}
	}

	public void notifyEnergyObserversOfEnergyTick()
	{
		// Always posts, even when called on the UI thread, so the tick reaches observers
		// asynchronously.
		ThreadUtils.runOnUiThread(mEnergyTickRunnable);
	}

	/**
	 * Must be called on the UI thread.
	 * @param energyOrTimeChanged
	 * @param ticketCountChanged
	 * @param firstMegaInspireChanged
	 * @param firstMegaFreezeChanged
	 */
	final void notifyEnergyObservers(boolean energyOrTimeChanged, boolean ticketCountChanged, boolean firstMegaInspireChanged, boolean firstMegaFreezeChanged)
	{
		// For each observer the callbacks fire in a fixed order. An energy or time change triggers
		// both onEnergyUpdated and onEnergyTick.
		for (EnergyObserver energyObserver : mEnergyObservers)
		{
			if (energyOrTimeChanged)
			{
				energyObserver.onEnergyUpdated();
				energyObserver.onEnergyTick();
			}
			if (ticketCountChanged)
			{
				energyObserver.onTicketUpdated();
			}
			if (firstMegaInspireChanged)
			{
				energyObserver.onMegaInspireUpdated();
			}

			if (firstMegaFreezeChanged) {
				energyObserver.onMegaFreezeUpdated();
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// WFGameCenter

	protected void executeExtraDataAcquisition(SyncServicePollType syncServicePollType)
	{
		// Every call below passes ThreadMode.CurrentThread, so all of these server round trips run
		// synchronously on the calling thread. A null poll type does nothing.
		if(syncServicePollType == null)
		{
			return;
		}

		// An optimized load skips the experiments hook, test assignments, item fetch and stats
		// reset. It also drops the forced synchronous-communication flag used below.
		boolean optimizedLoad = (syncServicePollType == SyncServicePollType.Optimized);

		boolean requireSynchronousUserCommunication = true;

		// Fetch config when it has expired.
		if (WFAppConfig.shouldFetchConfig(syncServicePollType.mCauseFullRefresh))
		{
			// When the config has expired it is fetched on this thread. Otherwise only
			// non-optimized loads run the experiments-updated hook, without fetching.
			ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.CurrentThread);
		} else if (!optimizedLoad) {
			ManagerRegistry.getUtilityCenter().onExperimentsUpdated();
		}

		// All of these checks run; any of them can require the token count to be refreshed.
		boolean hasPendingUserCommunication = (optimizedLoad ? false : requireSynchronousUserCommunication)
				| ManagerRegistry.getTokenManager().requiresUserDataSync()
				| ManagerRegistry.getInventoryCenter().checkAndSendInventoryToDeduct(ThreadMode.CurrentThread)
				| ManagerRegistry.getTokenManager().sendUnsentOfflineGameTokensToServer(ThreadMode.CurrentThread)
				| checkAndSubmitPendingMoves(ThreadMode.CurrentThread);
		// For a non-optimized load the flag passed here is true whatever the checks return,
		// because requireSynchronousUserCommunication is true. For an optimized load with nothing
		// pending it is false.
		ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.CurrentThread, hasPendingUserCommunication);
		
		// fetch users
		ManagerRegistry.getUserCenter().fetchGWFUsers(optimizedLoad, syncServicePollType.mCauseFullRefresh);
		
		// Assignments, items and stats are refreshed only on non-optimized loads. Variants are
		// ensured only when the poll also comes from the foreground.
		if (!optimizedLoad)
		{
			// refresh test assignments
			EosManager.getInstance().refreshAssignments(syncServicePollType.mCauseFullRefresh, false);
			if (syncServicePollType.mIsForeground)
			{
				EosManager.getInstance().ensureVariants(syncServicePollType.mCauseFullRefresh);
			}
			
			ManagerRegistry.getGameStateManager().fetchItems(syncServicePollType.mCauseFullRefresh, null, ThreadMode.CurrentThread);
			
			ManagerRegistry.getUserCenter().resetStatsCache(syncServicePollType.mCauseFullRefresh);
		}
		
		ManagerRegistry.getChatCenter().checkAndSubmitPendingMessages();

		// Playing-now candidates are loaded only if that feature or the message of the day is
		// active, and the manager reports that it needs a fetch.
		if (ManagerRegistry.getPlayingNowManager().isPlayingNowActive() || ScrambleAppConfig.isMotdEnabled())
		{
			if (ManagerRegistry.getPlayingNowManager().needsToFetchCandidates(syncServicePollType.mCauseFullRefresh))
			{
				ManagerRegistry.getPlayingNowManager().loadPlayingNowCandidates(optimizedLoad);
			}
		}
		
		// The Facebook login attempt, profile refresh and solo game processing run for every poll
		// type, optimized ones included.
		LoginUtils.tryFacebookLogin(getContext(), syncServicePollType.mCauseFullRefresh);

		// fetch user profile
		Services.getProfileManager().refreshProfile(getContext());

		ManagerRegistry.getSoloModeHelper().processSoloGames(false);
		
		// Only full refreshes update the fast play event and post CurrentUserUpdatedEvent. The
		// post is the last step, so subscribers see the data refreshed above.
		if (syncServicePollType.mCauseFullRefresh)
		{
			ManagerRegistry.getTournamentFastPlayManager().updateFastPlayActiveEvent(null);

			// Event saying the current user stuff has been fully updated
			EventBus.getDefault().post(new CurrentUserUpdatedEvent());
		}
	}

	protected long createOpponentUserIfNecessary(WFGame game, boolean forceLoad)
	{
		// Negative ids and id 4 are skipped. Otherwise the opponent id is returned only when
		// createIfNecessary reports true, and with forceLoad that user is also fetched; every
		// other path returns -1.
		if (game.getOpponentId() >= 0 && game.getOpponentId() != 4 && ManagerRegistry.getUserCenter().createIfNecessary(game.getOpponentId(), game.getOpponentName()))
		{
			if (forceLoad)
			{
				// fetch info about the opponent
				ManagerRegistry.getUserCenter().fetchGWFUser(game.getOpponentId(), true);
			}
			return game.getOpponentId();
		}

		return -1;
	}

	public boolean shouldOfferNudge(WFGame game)
	{
		// The do/while(false) block lets each failed check break straight to the single return.
		// Any failed check leaves the result false.
		boolean shouldOfferNudge = false;

		do
		{
			if (!WFAppConfig.getNudgeRemindersEnabled())
			{
				break;
			}

			if (game == null)
			{
				break;
			}

			if (game.getDisplayState() != WFGame.WFGameDisplayState.MOVE_OPPONENT)
			{
				break;
			}

			if (game.isGameOver())
			{
				break;
			}

			// if this is an offline game we shouldn't be able to remind the user to move
			if (WFUser.isOfflineUser(game.getOpponentId()))
			{
				break;
			}

			Date gameDate = game.getUpdatedAt();
			if (gameDate == null)
			{
				break;
			}

			Date lastNudge = game.getNudgeTimestamp();

			// The same config value is the threshold for the first nudge and for the time since
			// the last one. With a value of 24, a game updated 30 hours ago and never nudged gives
			// true. A game nudged 10 hours ago gives false however old its last update is.
			int nudgeDurationInHours = WFAppConfig.getNudgeFirstTime();

			// Milliseconds become fractional hours, e.g. 5,400,000 ms gives 1.5. The comparison
			// below is therefore not rounded to whole hours.
			float diffInHours = (System.currentTimeMillis() - gameDate.getTime())/(1000.f * 60 * 60);

			// When there has been no nudge and the threshold is not reached, the else branch is
			// also false, because it needs a nudge timestamp.
			if (lastNudge == null && (diffInHours >= nudgeDurationInHours))
			{
				shouldOfferNudge = true;
			}
			else if (game.getNudgeTimestamp() != null)
			{
				float diffInHoursFromLastNudge = (float)(System.currentTimeMillis() - lastNudge.getTime()) / (1000.f * 60 * 60);
				if (diffInHoursFromLastNudge >= (float)WFAppConfig.getNudgeFirstTime())
				{
					shouldOfferNudge = true;
				}
			}
		} while (false);

		return shouldOfferNudge;
	}

	protected boolean isGameNudgeable(WFGame game, WFGame previousGame)
	{
		Date previousNudgeTimestamp = null;
		if (previousGame != null)
		{
			previousNudgeTimestamp = previousGame.getNudgeTimestamp();
		}
		Date currentNudgeTimestamp = game.getNudgeTimestamp();

		// True when the game has a nudge timestamp that the previous copy lacked or that differs
		// from it. For example, previous 10:00 and current 12:00 gives true, and the same 10:00 on
		// both gives false.
		return currentNudgeTimestamp != null && (previousNudgeTimestamp == null || currentNudgeTimestamp.getTime() != previousNudgeTimestamp.getTime());
	}

	public void finishGameInitializationAndGameCreate(WFGame wfGame)
	{
		// The creation type is recovered from the name stored on the game before the two-argument
		// overload runs.
		WFGame.WFGameCreationType wfGameCreationType = WFGame.WFGameCreationType.valueByName(wfGame.getCreateType());
		finishGameInitializationAndGameCreate(wfGame, wfGameCreationType);
	}

	public void finishGameInitializationAndGameCreate(WFGame wfGame, WFGame.WFGameCreationType wfGameCreationType) {
		// The opponent's user record is created and fetched only for online opponents other than
		// id 4. createOpponentUserIfNecessary repeats the id 4 and negative-id checks.
		if(!WFUser.isOfflineUser(wfGame.getOpponentId()) && wfGame.getOpponentId() != 4) {
			createOpponentUserIfNecessary(wfGame, true);
		}

		// Order matters: the game is inserted and cached first, then the create time is logged
		// against the start stamp, then the achievement check is posted to the UI thread.
		createGame(wfGame);

		zTrackLogGameCreateTime();

		// check for achievements related to game create
		checkGameCreateAchievement(wfGameCreationType);
	}

	private void checkGameCreateAchievement(final WFGame.WFGameCreationType wfGameCreationType) {
		// The achievement check is posted even when called on the UI thread, so it always runs
		// after this method returns.
		ThreadUtils.runOnUiThread(new GameCreateAchievementRunnable(this, wfGameCreationType));
	}

	/**
	 * The {@link AlarmManager} launches an intent when the alarm triggers. This
	 * dispatches the local notification.
	 * @param intent
	 */
	public void sendDay1LocalNotification(Intent intent) {
		// Mark the DAY1 alarm as fired.
		ScrambleApplication
				.getInstance()
				.getSharedPreferences(ALARM_PREF_NAME, android.content.Context.MODE_PRIVATE)
				.edit()
				.putBoolean(PREF_DAY1_ALARM_FIRED, true)
				.commit();

		// The fired flag was committed above before this check. A DAY1 alarm that arrives while
		// notifications are off therefore still counts as used, and scheduleDay1LocalNotification
		// will not set another one.
		WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (wfUserPreferences.areNotificationsEnabled()) {
            Intent mainIntent = new Intent(this.getContext(), GameListActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The deep link opens the game list. REORDER_TO_FRONT brings an existing game list
            // activity forward instead of stacking a new one.
            mainIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.ShowGameList));

            // Copies the push tracking metadata that scheduleDay1LocalNotification wrote into the
            // alarm intent, so a tap is attributed to this notification.
            PushIntentHelper.copyMetadata(intent, mainIntent);

            // A fixed notification id, so a repeated DAY1 notification replaces the earlier one
            // instead of adding a second.
            int notifId = 666;
			Services.getNetworkManager().showNotificationWithSound(
					this.getContext(),
					notifId,
					R.drawable.notification_icon,
					ScrambleApplication.getInstance().getApplicationName(),
					getContext().getString(R.string.game_notification_day1),
					mainIntent,
					wfUserPreferences.isNotificationVibrationEnabled(),
					wfUserPreferences.getNotificationRingetoneUri(),
					true);

			Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION,
                    ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                    ScrambleAnalytics.ZtPhylum.LOCAL_NOTIF,
                    ScrambleAnalytics.ZtClass.DAILY_SPINNER,
                    ScrambleAnalytics.ZtFamily.VIEW);
		}
	}

	/**
	 * Schedules a DAY1 local notification.
	 * @param immediately If true then the alarm is set to fire as soon as possible.
	 * @param onBoot      If true then this is a boot listener, so do not schedule
	 *                    a new alarm, only reschedule the existing alarm.
	 */
	public void scheduleDay1LocalNotification(boolean immediately, boolean onBoot) {
		// Outcomes: immediately uses the current time even if the alarm already fired. Not fired
		// and not on boot schedules now plus one day only when no time is stored. Not fired on
		// boot reuses the stored time, and if none is stored nothing is scheduled. Fired means
		// nothing is scheduled.
		SharedPreferences prefs = ScrambleApplication
				.getInstance()
				.getSharedPreferences(ALARM_PREF_NAME, android.content.Context.MODE_PRIVATE);

		// Set up the notification action ZTrack data.
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();

		// The tracking metadata is built up front. It is logged only when a new alarm is
		// scheduled, and written into the alarm intent whenever one is set.
		PushMetadata metadata = new PushMetadata(
				(user != null) ? user.getMeldelixAccountId() : null,
				"local_notif",
				"reactivation_1",
				"lapsed_user",
				"lapsed_user_24",
				0);

		long alarmTime;
		if (immediately) {
			alarmTime = System.currentTimeMillis();
		} else if (!prefs.getBoolean(PREF_DAY1_ALARM_FIRED, false)) {
			alarmTime = prefs.getLong(PREF_DAY1_ALARM_SET_TIME, 0);
			if (!onBoot) {
				if (alarmTime <= 0) {
					// For example, a first call at time T stores and schedules T + 86,400,000 ms,
					// and records T/1000 + 86,400 seconds as the scheduled time.
					alarmTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;

					// Scheduled time in seconds since the epoch.
					metadata.scheduled = alarmTime/1000L;
					Services.getAnalytics().logEvent(metadata, "c:scheduled");
				} else {
					// Alarm already scheduled.
					alarmTime = 0;
				}
			}
		} else {
			alarmTime = 0;
		}

		// The time is committed before the alarm is set, so the boot path can later re-arm the
		// same alarm. A stored time that has already passed makes AlarmManager fire at once.
		if (alarmTime > 0) {
			// Update the PREF_DAY1_ALARM_SET_TIME "database" entry.
			prefs.edit().putLong(PREF_DAY1_ALARM_SET_TIME, alarmTime).commit();

			Intent intent = new Intent(ACTION_ALARM_EXPIRED);
			metadata.writeToIntent(intent);

			AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with the same action each time, and FLAG_ONE_SHOT means the pending
			// intent can be sent once.
			PendingIntent pending = PendingIntent.getBroadcast(
					getContext(),
					0,
					intent,
					PendingIntent.FLAG_ONE_SHOT);

			try {
				// RTC does not wake a sleeping device, so delivery can wait until the device
				// wakes. A failure is reported to Crashlytics and not rethrown.
				alarmManager.set(AlarmManager.RTC, alarmTime, pending);
			} catch (Exception e) {
				// Report the failure.
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Inspects the given intent and dispatches local notifications for any scheduled
	 * alarms in the intent.
	 * @param holdingIntent Holds all the alarm intents so the appropriate local
	 *                      notification can be displayed.
	 */
	public void handleTriggeredAlarm(Intent holdingIntent) {
		// Only the DAY1 action and boot completion are handled; any other action is ignored.
		String action = holdingIntent.getAction();
		if (ScrambleGameCenter.ACTION_ALARM_EXPIRED.equals(action)) {
			// Fire the day 1 notification.
			sendDay1LocalNotification(holdingIntent);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Reschedule the existing DAY1 alarm after a boot.
			scheduleDay1LocalNotification(false, true);
		}
	}
	/**
	 * Delete the game from the local database and update the UI.
	 * @param gameId
	 */
	protected void deleteGameFromDatabase(long gameId) {
		// Database failures are swallowed, so the reward deletion and cache invalidation below
		// still run even if deleting a row threw.
		try {
			mGameDataHome.deleteByServerId(gameId);
			mMoveDataHome.deleteMovesForGame(gameId);

			ManagerRegistry.getChatCenter().deleteChatsForGame(gameId);
		} catch (Exception e) {
			// Ignore the failure.
		}

		// delete the reward stored for the game
		ManagerRegistry.getRewardManager().deleteByGameId(gameId);

		// Remove the cached game data.
		invalidateCachedGameById(gameId);
	}

	public void initializeDataHomes(Context androidContext, String dbName) {
		// Both tables must be pointed at the database before any of the table lifecycle methods
		// below are used.
		mGameDataHome.setDatabaseName(androidContext, dbName);
		mMoveDataHome.setDatabaseName(androidContext, dbName);
	}

	public void deleteAll() {
		mGameDataHome.clearTable();
		mMoveDataHome.clearTable();
	}

	public void createDatabase() {
		mGameDataHome.createTable();
		mMoveDataHome.createTable();
	}

	public void dropDatabase() {
		mGameDataHome.dropTable();
		mMoveDataHome.dropTable();
	}

	public void upgradeDatabase(int currentVersion, int targetVersion) {
		mGameDataHome.onUpgrade(currentVersion, targetVersion);
		mMoveDataHome.onUpgrade(currentVersion, targetVersion);
	}

	protected WFUser getCurrentUser() {
		return ManagerRegistry.getUserCenter().getCurrentUserSafe();
	}

	public WFGameOverReason buildLocalMove(GameManager gameManager, long gameId, long creatorUserId, int moveIndex, int moveType, int x1, int x2, int y1, int y2, String text, int boardChecksum, Map<String, String> customProperties) {
		// A single local move goes through the same path as server moves, with isLocalMove set.
		// The result is the game-over reason only if this move ended the game.
		WFMove move = new WFMove(gameId, creatorUserId, moveIndex, moveType, x1, x2, y1, y2, text, boardChecksum, customProperties);
		List<WFMove> moves = new ArrayList<WFMove>(1);
		moves.add(move);
		return handleIncomingMoves(gameManager, moves, true);
	}

	protected WFGameOverReason handleIncomingMoves(GameManager gameManager, List<WFMove> incomingMoves, boolean isLocalMove) {
		// Every move in the list is treated as belonging to the first move's game, and an empty
		// list or a null first element yields null.
		if (incomingMoves.size() == 0 || incomingMoves.get(0) == null) {
		    // no moves, or the first one is null
			return null;
		}

		long gameId = incomingMoves.get(0).getGameId();

		// If this is called from another background thread, game manager may not be initialized.
		GameManager manager = gameManager;
		// A caller without a manager gets a fresh one built from the stored game and moves. When
		// the game id is unknown, nothing is persisted and null is returned.
		if (manager == null)
		{
			manager = constructGameManager(gameId, false);
		}
		if (manager == null)
		{
			return null;
		}

		WFGameOverReason reason = null;

		// first see if the user was already aware that the game was over
		boolean gameWasOver = manager.isGameOver();

		// persist the moves
		for (WFMove move : incomingMoves)
		{
			AddIncomingMoveResult result = manager.addIncomingMove(move);
			// A move that replaces stored moves deletes the row at its index before saving. A new
			// move only updates the id and time of a row already at that index, otherwise it is
			// saved. Other results are not written to the table.
			if (result == AddIncomingMoveResult.ReplacesExistingMoves) {
				mMoveDataHome.deleteMove(gameId, move.getMoveIndex());
				mMoveDataHome.save(move);
			} else if (result == AddIncomingMoveResult.NewMove) {
				// If a move with this index is already stored, only its server id and time are updated.
				WFMove moveByIndex = mMoveDataHome.getMoveByIndex(move.getGameId(), move.getMoveIndex());
				if (moveByIndex != null) {
					mMoveDataHome.updateMoveIdAndTime(gameId, move.getMoveIndex(), move.getMoveId(), move.getCreatedAt());
				} else {
					mMoveDataHome.save(move);
				}
			}
		}

		// updates the display state
		WFGame.WFGameDisplayState gameDisplayState = manager.getGameDisplayState();

		// -1 and null arguments tell updateDisplayState to leave user id, game id, opponent name
		// and language alone; only the display state and last move date are given.
		updateGameDisplayState(manager.getGame(), -1, gameDisplayState, manager.getLastMoveDate(), -1, null, null);

		if (isLocalMove)
		{
			// a local move makes the saved game state obsolete
			clearGameState(manager.getGame());
		}
		
		reason = manager.getGameOverReason();
		if (reason != null)
		{
			// Your own resignation or decline is marked viewed. Any other ending is marked
			// unviewed only when the game was not already over, so a later sync does not flag it
			// again.
			if ((reason == WFGameOverReason.YouDeclined) || (reason == WFGameOverReason.YouResigned))
			{
				updateGameAsViewed(manager);
			}
			else if (!gameWasOver)
			{
				updateGameAsUnviewed(manager);
			}
		} else {
			// With no ending, the game is flagged unviewed only when we are player 1 and it is now
			// our turn.
			if (manager.areWePlayer1() && manager.isYourTurn()) {
				updateGameAsUnviewed(manager);
			}
		}

		// For example, if the game was over before these moves, null is returned even though a
		// reason exists. If it was running and now reports YouWon, YouWon is returned.
		return gameWasOver ? null : reason;
	}

	public void sendNotifications(Set<Long> gameIds) {
		WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (!wfUserPreferences.areNotificationsEnabled()) {
			return;
		}

		for (long gameId : gameIds) {
			WFGame game = getGame(gameId);

			// only print message if it's either her turn, or the game is over
			if (!game.isGameOver() && !game.isYourTurn()) {
				continue;
			}

			String bodyText = buildGameStatusMessage(game);
			// An empty status message skips the game entirely, so it neither shows a notification
			// nor uses up the single-notification limit below.
			if (!TextUtils.isEmpty(bodyText))
			{
				Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.GAME, ScrambleAnalytics.ZtPhylum.SENT,
						NetworkUtil.getNetworkType(getContext()), null, null, 0, null);
				Intent mainIntent = new Intent(this.getContext(), GameListActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("GAME_ID", game.getGameId());
				mainIntent.putExtra("FROM_MOVE_NOTIFICATION", true);
				mainIntent.putExtra("FROM_NOTIFICATION", true);

				mainIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.ShowGame, "game_id", String.valueOf(game.getGameId())));

				String title = ScrambleApplication.getInstance().getApplicationName();
				// The game id cast to int is the notification id, so a later notification for the
				// same game replaces the earlier one.
				Services.getNetworkManager().showNotificationWithSound(
						this.getContext(),
						(int)game.getGameId(),
						R.drawable.notification_icon,
						title,
						bodyText,
						mainIntent,
						wfUserPreferences.isNotificationVibrationEnabled(),
						wfUserPreferences.getNotificationRingetoneUri(),
						true);

				// Only one notification unless unique notifications are enabled.
				if(!Services.getBoardManager().isEnabled("unique_notifications")) {
					break;
				}
			}
		}
	}

	protected void sendChatNotification(Set<Long> gameIds) {
		WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (!wfUserPreferences.areNotificationsEnabled()) {
			return;
		}

		for (long gameId : gameIds) {
			WFGame game = getGame(gameId);
			List<WFChatMessage> messages = ManagerRegistry.getChatCenter().findChatMessages(game.getGameId());
			if (messages.size() == 0) { continue; }

			// The last message in the list is taken as the most recent. Games with no messages are
			// skipped.
			WFChatMessage mostRecentMessage = messages.get(messages.size() - 1);

			// Only want to show notification for Chat messages from your opponent.
			if (mostRecentMessage.getUserId() != game.getOpponentId()) continue;

			String shortDisplayName = ManagerRegistry.getUserCenter().getUser(mostRecentMessage.getUserId()).getShortDisplayName();
			// Only a name with two non-empty leading parts is shortened. "Sam Lee" becomes "Sam
			// L." and "Sam" is unchanged. "Sam  Lee", with two spaces, splits into "Sam", "" and
			// "Lee", so it stays as is.
			if (shortDisplayName != null) {
				shortDisplayName = shortDisplayName.trim();
				String[] opponentNameParts = shortDisplayName.split(" ");
				if (opponentNameParts.length > 1) {
					if (opponentNameParts[0].length() > 0 && opponentNameParts[1].length() > 0) {
						String firstName = opponentNameParts[0];
						String lastName = opponentNameParts[1].substring(0, 1);  // only first letter

						// Format.
						shortDisplayName = firstName + " " + lastName + ".";
					}
				}
			}
			// Uses the game id as the notification id, as sendNotifications does. The chat extras
			// let the game list tell a chat tap from a move tap.
			Intent intent = new Intent(getContext(), GameListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("GAME_ID", game.getGameId());
			intent.putExtra("FROM_CHAT_NOTIFICATION", true);
			intent.putExtra("FROM_NOTIFICATION", true);

			Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.CHAT,
					ScrambleAnalytics.ZtPhylum.SENT);

			String bodyText = getContext().getString(R.string.game_notification_chat_message_received,
					shortDisplayName, mostRecentMessage.getMessage());
			String title = ScrambleApplication.getInstance().getApplicationName();

			Services.getNetworkManager().showNotificationWithSound(
					this.getContext(),
					(int)game.getGameId(),
					R.drawable.notification_icon,
					title,
					bodyText,
					intent,
					wfUserPreferences.isNotificationVibrationEnabled(),
					wfUserPreferences.getNotificationRingetoneUri(),
					true);

			// Only one notification unless unique notifications are enabled.
			if(!Services.getBoardManager().isEnabled("unique_notifications")) {
				break;
			}
		}
	}

	protected boolean sendNudgeNotification(long gameId) {
		WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (!wfUserPreferences.areNotificationsEnabled()) {
			return false;
		}

		WFGame game = getGame(gameId);

		// only nudge if the game is on the user and the opponent is online
		if(game == null || game.getDisplayState() != WFGame.WFGameDisplayState.MOVE_USER || WFUser.isOfflineUser(game.getOpponentId()) || game.isGameOver())
		{
			return false;
		}

		WFUser user = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());

		if (user == null)
		{
			return false;
		}

		Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.NUDGE, ScrambleAnalytics.ZtPhylum.SENT,
				NetworkUtil.getNetworkType(getContext()), null, null, 0, null);

		String title = getContext().getString(R.string.nudge_notification_title);
		String bodyText = getContext().getString(R.string.nudge_notification_message, user.getShortDisplayName());

		Intent mainIntent = new Intent(this.getContext(), GameListActivity.class);
		mainIntent.putExtra("FROM_NOTIFICATION", true);
		mainIntent.putExtra("FROM_NUDGE", true);
		mainIntent.putExtra("GAME_ID", gameId);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Unlike the other notifications this uses the plain overload, without the user's
		// vibration and ringtone settings.
		Services.getNetworkManager().showNotification(
				this.getContext(),
				(int)game.getGameId(),
				R.drawable.notification_icon,
				title,
				bodyText,
				mainIntent);

		return true;
	}

	protected void sendLocalNotifications(List<LocalNotification> notifList) {
		WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (!wfUserPreferences.areNotificationsEnabled()) {
			return;
		}

		for (LocalNotification localNotification : notifList) {
			// Notifications without a deep link or message are skipped and do not count toward the
			// single-notification limit.
			if (localNotification == null || localNotification.getDeepLink() == null || localNotification.getMessage() == null) continue;

			Uri.Builder uriBuilder = Uri.parse(localNotification.getDeepLink()).buildUpon();
			uriBuilder.appendQueryParameter("FROM_NOTIFICATION", "true");
			uriBuilder.appendQueryParameter("FROM_LOCAL_NOTIFICATION", "true");
			uriBuilder.appendQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY", localNotification.getCategory());
			Uri uri = uriBuilder.build();

			// When present, the category must be numeric text, because Long.parseLong throws on
			// anything else and the exception leaves this method.
			if (localNotification.getCategory() != null) {
				Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, null,
						ScrambleAnalytics.ZtPhylum.SENT, null, null, null, Long.parseLong(localNotification.getCategory()));
			}

			Intent mainIntent = new Intent(Intent.ACTION_VIEW, uri);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mainIntent.putExtra("FROM_NOTIFICATION", true);
			mainIntent.putExtra("FROM_LOCAL_NOTIFICATION", true);
			mainIntent.putExtra("FROM_LOCAL_NOTIFICATION_CATEGORY", localNotification.getCategory());

			String bodyText = localNotification.getMessage();
			String title = ScrambleApplication.getInstance().getApplicationName();

			// The deep link's hash is the notification id, so two notifications with the same link
			// replace each other. No ringtone is passed.
			Services.getNetworkManager().showNotificationWithSound(
					this.getContext(),
					localNotification.getDeepLink().hashCode(),
					R.drawable.notification_icon,
					title,
					bodyText,
					mainIntent,
					wfUserPreferences.isNotificationVibrationEnabled(),
					null,
					true);

			// Only one notification unless unique notifications are enabled.
			if(!Services.getBoardManager().isEnabled("unique_notifications")) {
				break;
			}
		}
	}

	protected String buildGameStatusMessage(WFGame game) {
		// Out-of-sync games get no message, and callers skip games with an empty message.
		if (game.getDisplayState() == WFGame.WFGameDisplayState.OUT_OF_SYNC) {
			return null;
		}

		// first, we need the opponent's name
		String opponentName = game.getOpponentName();
		// The opponent's short display name from the user center wins over the name stored on the
		// game when that user is known.
		WFUser opponentUser = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());
		if (opponentUser != null) {
			opponentName = opponentUser.getShortDisplayName();
		}

		Context context = getContext();

		if (game.isGameOver())
		{
			return context.getString(R.string.game_notification_game_over);
		}
		else
		{
			// A temporary manager replays the stored moves to decide whose turn it is. It is never
			// made current.
			GameManager tempGameManager = constructGameManager(game.getGameId(), false);

			// no message without a game manager
			if (tempGameManager == null)
			{
				return null;
			}

			if (tempGameManager.isYourTurn()) {
				return context.getString(R.string.game_status_move_user, opponentName);
			} else {
				return context.getString(R.string.game_status_move_opponent, opponentName);
			}
		}
	}

	protected void storeServerProperties(WFUser currentUser)
	{
		String features = null;

		// A user without server properties skips straight past the timer copying; features then
		// stay null and are left unchanged.
		do
		{
			if (currentUser.getServerProperties() == null)
			{
				break;
			}

			Map<String, Object> serverProperties = currentUser.getServerProperties();
			// Each value is cast directly, so a property stored as any type other than Long or
			// String throws ClassCastException here.
			Long backgroundPollTimerObj = (Long)serverProperties.get("BackgroundPollTimer");
			Long shortPollTimerObj = (Long)serverProperties.get("ShortPollTimer");
			Long longPollTimerObj = (Long)serverProperties.get("LongPollTimer");
			features = (String)serverProperties.get("features");

			// read-through "merge lock" notification timer value
			Long mergeLockNotifTimer = (Long)serverProperties.get("MergeLockedNotificationTimer");

			// Only timers present in the properties are written, so missing ones keep their
			// earlier session values.
			if (shortPollTimerObj != null)
			{
				Services.getSessionManager().putServerProperty("ShortPollTimer", shortPollTimerObj);
			}

			if (longPollTimerObj != null)
			{
				Services.getSessionManager().putServerProperty("LongPollTimer", longPollTimerObj);
			}

			if (backgroundPollTimerObj != null)
			{
				Services.getSessionManager().putServerProperty("BackgroundPollTimer", backgroundPollTimerObj);
			}

			if (mergeLockNotifTimer != null)
			{
				Services.getSessionManager().putServerProperty("MergeLockedNotificationTimer", mergeLockNotifTimer);
			}

		} while (false);

		// Null features leave the board features untouched, and an empty string clears them. Items
		// are not trimmed, so "a, b" gives "a" and " b".
		if (features != null)
		{
			if (features.length() == 0)
			{
				Services.getBoardManager().setFeatures(new ArrayList<String>());
			}
			else
			{
				String[] featureArray = features.split(",");
				List<String> featureList = Arrays.asList(featureArray);
				Services.getBoardManager().setFeatures(featureList);
			}
		}
	}

	/**
	 * @param gameId   Game to that has a move.
	 * @param threadMode
	 * @param isForegroundThread True if this is called from the foreground.
	 */
	private void submitMove(long gameId, ThreadMode threadMode, boolean isForegroundThread)
	{
		do
		{
			// Offline games (negative ids) never reach the server. Observers are told at once that
			// the last stored move was submitted.
			if (isGameIdOffline(gameId))
			{
				notifyGameObserversOfMoveSubmit(getLastMoveSafe(gameId));
				break;
			}

			// Only the first pending move is sent. Later ones are picked up by
			// checkAndSubmitPendingMoves once this submit completes.
			WFMove wfMove = mMoveDataHome.getFirstPendingMove(gameId);

			// we can't do anything without a move
			if (wfMove == null)
			{
				break;
			}

			// Don't try to submit the move if it's already in progress.
			synchronized (mMovesInProgress) {
				if (mMovesInProgress.contains(gameId)) {
					break;
				}
				mMovesInProgress.add(gameId);
			}

			// notify those who are interested that the submit has started
			notifyGameObserversOfMoveSubmitStarted(wfMove);

			// initial try
			this.submitMoveToServer(gameId, threadMode, wfMove, 0, isForegroundThread);
		} while (false);
	}

	final void notifyGameObserversOfRefresh(WFSyncResult result)
	{
		// notify listeners
		synchronized (mObservers)
		{
			// Callbacks run while mObservers is locked and being iterated. A callback that calls
			// addObserver or removeObserver changes the set mid-iteration, which a HashSet
			// iterator rejects.
			for (WFGameCenterObserver observer : mObservers)
			{
				observer.onRefresh(result);
			}
		}
	}

	final void notifyGameObserversOfRefreshError(WFAppModelErrorCode errorCode, String errorMessage)
	{
		// notify listeners
		synchronized (mObservers)
		{
			for (WFGameCenterObserver observer : mObservers)
			{
				observer.onRefreshError(errorCode, errorMessage);
			}
		}
	}

	public void notifyGameObserversOfMoveSubmit(WFMove wfMove)
	{
		// notify listeners of successful move
		synchronized (mObservers)
		{
			for (WFGameCenterObserver observer : mObservers)
			{
				observer.onSubmittedMove(wfMove);
			}
		}
	}
	
	public void notifyGameObserversOfMoveSubmitStarted(WFMove wfMove)
	{
		// notify listeners that a move submit has started
		synchronized (mObservers)
		{
			for (WFGameCenterObserver observer : mObservers)
			{
				observer.onSubmitMoveStarted(wfMove);
			}
		}
	}

	final void moveSubmitOnComplete(WFMove move, WFMove gameWinningMove, boolean causedOutOfSync)
	{
		// The accepted move is replayed with a null manager, so a fresh one is built from the
		// database. Solo registration then runs on the shared executor, off this thread.
		if (move != null)
		{
			// The accepted move gets its server id here, so it is no longer pending and is not sent again.
			handleIncomingMoves(null, new ArrayList<WFMove>(Collections.singletonList(move)), false);
			final WFMove tempMove = move;
			ThreadUtils.getSimpleExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					ManagerRegistry.getSoloModeHelper().registerMoveFromArena(tempMove);
				}
			});
		}

		// gameWinningMove must not be null; it is dereferenced here and for the game id below.
		if (gameWinningMove.isResignMove())
		{
			Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.GAMES_RESIGNED);
		}
		Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.MOVES_MADE);

		// it's safe to remove since the submit is done
		synchronized (mMovesInProgress) {
			mMovesInProgress.remove(gameWinningMove.getGameId());
		}

		notifyGameObserversOfMoveSubmit(move);

		// submit any moves still pending
		this.checkAndSubmitPendingMoves(ThreadMode.CurrentThread);
	}

	final void moveSubmitOnError(WFMove gameWinningMove, WFAppModelErrorCode errorCode, String errorMessage, boolean causedOutOfSync)
	{
		// remove flag from list
		synchronized (mMovesInProgress) {
			mMovesInProgress.remove(gameWinningMove.getGameId());
		}

		// notify listeners
		synchronized (mObservers)
		{
			for (WFGameCenterObserver observer : mObservers)
			{
				observer.onSubmitMoveError(gameWinningMove, errorCode, errorMessage, causedOutOfSync);
			}
		}
	}

	final void submitMoveToServer(long currentGameId, ThreadMode threadMode, WFMove wfMove, int retries, boolean isForegroundThread)
	{
		Context context = getContext();
		// retries back off exponentially
		long delay = (retries <= 0) ? 0L : ((1 << (retries - 1)) * RETRY_DELAY_MS);
		ManagerRegistry.getFriendsManager().sendMove(
				context,
				wfMove.getX1(),
				wfMove.getX2(),
				wfMove.getY1(),
				wfMove.getY2(),
				wfMove.getPromoted(),
				wfMove.getText(),
				currentGameId, wfMove.getPrimaryKey(),
				wfMove.getMoveIndex(),
				wfMove.getBoardChecksum(),
				wfMove.getCustomProperties(),
				new SubmitMoveCallback(this, context, null, wfMove, isForegroundThread, retries, currentGameId),
				delay,
				threadMode);
	}

	final void deleteMoveFromGame(WFMove move) {
		long gameId = move.getGameId();
		// Only a move still pending is deleted; otherwise nothing changes.
		if (mMoveDataHome.deleteMoveIfPending(move.getGameId(), move.getMoveIndex())) {
			// Move is no longer in the database, update UI.
			GameManager gameManager = constructGameManager(gameId, false);
			WFGame game = gameManager.getGame();

			// A game left with no moves loses its row. The display state is still recomputed on
			// the game object, and the saved round state is cleared.
			if (!gameManager.hasMoves()) {
				mGameDataHome.deleteGame(game);
			}

			WFGame.WFGameDisplayState displayState = gameManager.getGameDisplayState();
			updateGameDisplayState(game, -1, displayState, gameManager.getLastMoveDate(), -1, null, null);
			clearGameState(game);
			updateGameAsUnviewed(gameManager);
		}
	}

	public void addObserver(WFGameCenterObserver observer)
	{
		synchronized (mObservers) {
			mObservers.add(observer);
		}
	}

	public void removeObserver(WFGameCenterObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// WFGameCenter

	public boolean isBotGame(WFGame game, boolean notifyServer) {
		// When notifyServer is set, a solo-created game counts as a bot game without asking the
		// user center. Every other case is decided by the user center. A null game is not a bot
		// game.
		boolean isBotGame = false;

		if (game != null) {
			if (notifyServer && game.isSoloModeCreateType()) {
				isBotGame = true;
			} else {
				isBotGame = ManagerRegistry.getUserCenter().isBotOpponent(game.getOpponentId(), notifyServer);
			}
		}

		return isBotGame;
	}

	public void createRematchGame(long gameId, final WFCallback<WFGame> callback) {
		WFGame oldGame;
		if (!hasCurrentUser()) {
			oldGame = null;
		} else {
			oldGame = getGame(gameId);
		}

		// A missing game, or having no current user, reports the error through a posted UI-thread
		// runnable, so the callback never runs before this method returns.
		if (oldGame == null) {
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(callback != null)
					{
						callback.onError(WFAppModelErrorCode.UnexpectedFailure, "game is not found");
					}
				}
			});
		} else if (isBotGame(oldGame, true)) {
			// A rematch against a bot loads a solo game instead of asking the server for a new
			// game.
			ManagerRegistry.getSoloModeHelper().loadSoloGameAsync(null, true, callback);
		} else {
			createGameAgainstUser(oldGame.getOpponentId(), callback, WFGame.WFGameCreationType.Rematch);
		}
	}

	public void createGameAgainstUser(long invitedUserId, final WFCallback<WFGame> callback, WFGame.WFGameCreationType gameCreationType)
	{
		// Inviting yourself, or having no current user, reports an error on the UI thread without
		// any server call.
		if (!hasCurrentUser() ||
				(ManagerRegistry.getUserCenter().getCurrentUserId() == invitedUserId))
		{
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(callback != null)
					{
						callback.onError(WFAppModelErrorCode.UnexpectedFailure, "opponent is not valid");
					}
				}
			});
		}
		else
		{
			// The start time is stamped before the request, so the logged create time includes the
			// server round trip.
			zTrackStartGameCreateTime();
			CreateGameCallback listener = new CreateGameCallback(this, getContext(), callback, gameCreationType);
			ManagerRegistry.getFriendsManager().createGame(
					getContext(),
					invitedUserId,
					buildNewGameData(invitedUserId),
					gameCreationType,
					listener,
					ThreadMode.BackgroundThreadCallbackToUI);
		}
	}

	public void createGameAgainstRandomOpponent(final WFCallback<WFGame> callback)
	{
		if (!hasCurrentUser())
		{
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (callback != null)
					{
						callback.onError(WFAppModelErrorCode.UnexpectedFailure, "opponent is not valid");
					}
				}
			});
			return;
		}

		// The whole request runs on a pooled background thread, and the friends manager is called
		// with CurrentThread so it stays on that thread.
		new BackgroundTask<Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				zTrackStartGameCreateTime();
				CreateGameCallback listener = new CreateGameCallback(ScrambleGameCenter.this, getContext(), callback, WFGame.WFGameCreationType.MatchMaking);
				// Opponent id -1 makes buildNewGameData produce a Challenge game, since only the
				// solo id selects solo mode.
				ManagerRegistry.getFriendsManager().createRandomGame(getContext(), buildNewGameData(-1), WFGame.WFGameCreationType.MatchMaking, listener, ThreadMode.CurrentThread);

				return null;
			}
		}.executePooled();
	}

	public static boolean isGameIdOffline(long gameId) {
		// Negative ids are local games that are never sent to the server, such as the id used for
		// the FTUE game.
		return gameId < 0;
	}

	public int getYourTurnGameCount()
	{
		List<WFGame> gameList = findNonHiddenUnsortedGames();
		int count = 0;

		if(!CollectionUtils.isEmpty(gameList))
		{
			for(WFGame wfGame : gameList)
			{
				// Daily challenge games are not counted, even when it is the user's move in them.
				if(wfGame.getDisplayState() == WFGame.WFGameDisplayState.MOVE_USER && !wfGame.isDailyChallengeGame())
				{
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Returns the number of games that the user has with the specified opponent.
	 *
	 * @param opponentId Opponent to check against.
	 * @return int Count of games with opponent.
	 */
	public int getGamesWithUserCount(long opponentId)
	{
		List<WFGame> gameList = findNonHiddenUnsortedGames();
		int count = 0;

		if(!CollectionUtils.isEmpty(gameList))
		{
			for(WFGame wfGame : gameList)
			{
				// Finished games are not counted, so this is the number of running games with the
				// opponent.
				if(wfGame == null || wfGame.isGameOver())
				{
					continue;
				}
				if (wfGame.getOpponentId() == opponentId)
				{
					count++;
				}
			}
		}

		return count;
	}

	public WFGame getNextYourTurnGame(long currentGameId)
	{
		List<WFGame> wfGames = findNonHiddenUnsortedGames();
		
		if(!CollectionUtils.isEmpty(wfGames))
		{
			// first sort by updated, descending, so we get the closest from the end of the array
			Collections.sort(wfGames, WFGame.DESCENDING_DATE_ORDER_COMPARATOR);

			for(int i = wfGames.size() - 1; i >= 0; i--)
			{
				WFGame wfGame = wfGames.get(i);

				// The game currently open and daily challenge games are never offered as the next
				// game.
				if(wfGame.getDisplayState() == WFGame.WFGameDisplayState.MOVE_USER 
						&& wfGame.getServerId() != currentGameId 
						&& !wfGame.isDailyChallengeGame())
				{
					return wfGame;
				}
			}
			
			// if we got here, we don't have one
		}

		return null;
	}

	public GameListBuckets getGameListBuckets(long currentGameId) {
		return getGameListBuckets(currentGameId, false);
	}

	/**
	 * Sorts games into buckets based on display state and other criteria.
	 * @param currentGameId
	 * @param nonViewableGamesOnly If true, no games are put into the buckets.
	 * @return The sorted buckets.
	 */
	public GameListBuckets getGameListBuckets(long currentGameId, boolean nonViewableGamesOnly) {
		GameListBuckets buckets = new GameListBuckets();

		ArrayList<WFGame> gameOvers_LoggedInPlayerCreated = new ArrayList<WFGame>();

		WFGame challengeGame = null;

		DailyChallenge activeDailyChallenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(
				currentGameId);
		int activeDailyChallengeId = -1; // Default to none.
		// The id stays -1 when there is no current challenge or it is completed, so the filter
		// below treats no daily challenge game as current.
		if (activeDailyChallenge != null && !ManagerRegistry.getDailyChallengeManager().isChallengeCompleted(activeDailyChallenge)) {
			// If there is a current challenge and it hasn't been completed, save Id.
			activeDailyChallengeId = activeDailyChallenge.getId();
		}

		// With nonViewableGamesOnly there is no game list and no pending set, so the buckets come
		// back empty apart from an empty pending-id set.
		Set<Long> pendingGameIds = nonViewableGamesOnly ? null
				: getGameIdsWithPendingUserMoves();
		if (pendingGameIds == null)
		{
			pendingGameIds = Collections.<Long>emptySet();
		}
		buckets.mGameIdsWithPendingUserMoves = pendingGameIds;

		List<String> supportedLocales = ScrambleAppConfig.getSupportedMarketLocales();

		List<WFGame> wfGames = nonViewableGamesOnly ? null
				: findNonHiddenUnsortedGames();
		WFGame tempWfGame;

		int count = (wfGames == null) ? 0 : wfGames.size();
		for (int index = 0; index < count; index++)
		{
			tempWfGame = wfGames.get(index);
			if(tempWfGame == null || tempWfGame.isGameHidden())
			{
				continue;
			}
			// Ignore the game if the opponent is not currently available.
			if ("[Deleted User]".equals(tempWfGame.getOpponentName()))
			{
				continue;
			}

			// Ignore the game if its language is not a supported market locale.
			if (!supportedLocales.contains(tempWfGame.getLanguage()))
			{
				continue;
			}

			// Ignore the game if it is a Daily Challenge game for a challenge other than the current one.
			if (tempWfGame.isDailyChallengeGame())
			{
				// If daily challenge is not current challenge or move_user state it is invalid.
				if (tempWfGame.getDailyChallengeId() != activeDailyChallengeId
						|| tempWfGame.getDisplayState() != WFGame.WFGameDisplayState.MOVE_USER)
				{
					continue;
				}
			}

			// Next check to see if the player has viewed the game.
			else if (tempWfGame.isGameOver() && !tempWfGame.hasViewedCurrentDisplayState())
			{
				// Is this a game created by the currently logged in player?
				if (tempWfGame.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId())
				{
					gameOvers_LoggedInPlayerCreated.add(tempWfGame);
				}
				else
				{
					buckets.mGameOverGames.add(tempWfGame);
				}
			}
			else if(tempWfGame.isMatchMakingDisplayState())
			{
				buckets.mMatchMakingGames.add(tempWfGame);
			}
			else if (tempWfGame.isYourTurn() || tempWfGame.isGameOutOfSync() ||
					pendingGameIds.contains(tempWfGame.getGameId()))
			{
				buckets.mYourTurnGames.add(tempWfGame);
			}
			else if (tempWfGame.isTheirTurn())
			{
				buckets.mTheirTurnGames.add(tempWfGame);
			}
			else if (tempWfGame.isGameOver()) {
				// Finished bot games are deleted, that is hidden, as a side effect of building the
				// buckets.
				if (ManagerRegistry.getGameCenter().isBotGame(tempWfGame, false)) {
					// delete the games against bot after the game is over
					ManagerRegistry.getGameCenter().deleteGame(tempWfGame.getGameId());
				} else {
					buckets.mGameOverGames.add(tempWfGame);
				}
			}
		}

		if (challengeGame != null)
		{
			buckets.mChallengeGames.add(challengeGame);
		}

		Collections.sort(buckets.mYourTurnGames, WFGame.ASCENDING_DATE_ORDER_COMPARATOR);
		Collections.sort(buckets.mTheirTurnGames, WFGame.ASCENDING_DATE_ORDER_COMPARATOR);
		Collections.sort(buckets.mGameOverGames, WFGame.DESCENDING_DATE_ORDER_COMPARATOR);
		Collections.sort(gameOvers_LoggedInPlayerCreated, WFGame.DESCENDING_DATE_ORDER_COMPARATOR);

		// Add the unviewed logged in games to the top of your turn. Play 'em first.
		buckets.mYourTurnGames.addAll(0, gameOvers_LoggedInPlayerCreated);

		// keep at most MAX_GAME_OVER_GAMES game over games; the oldest ones are deleted
        if (buckets.mGameOverGames.size() > MAX_GAME_OVER_GAMES) {
            // Removes from the tail of the descending list, which is the oldest games. For
            // example, 30 games give start index 29 and 5 removals, at indices 29 to 25, leaving
            // 25.
            int startIndex = buckets.mGameOverGames.size() - 1;
            int endIndex = buckets.mGameOverGames.size() - MAX_GAME_OVER_GAMES;
			int indexRemoveNumber = startIndex;
			for (int i = endIndex; i > 0; i--) {
				WFGame gameToRemove = buckets.mGameOverGames.remove(indexRemoveNumber--);
				if (gameToRemove != null) {
					deleteGame(gameToRemove.getGameId());
				}
            }
        }

		return buckets;
	}
	
	public synchronized void pause()
	{
		// Syncs requested from now on are recorded by checkPaused instead of run.
		mPaused = true;
	}
	
	public void resume()
	{
		SyncServicePollType pausedSyncType;
		// The flag and the pending type are swapped under the lock, but the replayed sync runs
		// outside it so it does not hold this object's monitor.
		synchronized (this)
		{
			mPaused = false;
			pausedSyncType = mPausedSyncType;
			mPausedSyncType = null;
		}
		if(pausedSyncType != null)
		{
			WFSyncServiceManager.getInstance().doSync(getContext(), pausedSyncType);
		}
	}

	final synchronized boolean checkPaused(SyncServicePollType syncServicePollType)
	{
		if (mPaused)
		{
			// A later request overwrites an earlier one, so only the last paused sync type is
			// replayed.
			mPausedSyncType = syncServicePollType;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isRefreshStateInProgress() { return mRefreshStateInProgress; }

	public void refreshState(SyncServicePollType syncServicePollType) {
		refreshState(syncServicePollType, 0);
	}

	final void refreshState(SyncServicePollType syncServicePollType, int retries) {
		// Retries (retries > 0) pass the in-progress check so a failed sync can retry itself. A
		// paused center records the type and returns.
		if ((mRefreshStateInProgress && retries == 0) || checkPaused(syncServicePollType))
		{
			return;
		}
		
		mRefreshStateInProgress = true;
		if (SyncServicePollType.Optimized == syncServicePollType)
		{
			doOptimizedRefresh();
		}
		else if (syncServicePollType != null)
		{
			doStandardRefresh(syncServicePollType, retries);
		}
		else
		{
			// A null poll type starts nothing, so the flag is cleared at once.
			mRefreshStateInProgress = false;
		}
	}
	
	private void doStandardRefresh(SyncServicePollType syncServicePollType, int retries) {
		WFUser currentUser = getCurrentUser();
		// Without a current user the observers get an empty result and the in-progress flag is
		// cleared, since no callback will do it.
		if (currentUser == null) {
			notifyGameObserversOfRefresh(new WFSyncResult(null, null, 0));
			mRefreshStateInProgress = false;
			return;
		}

		Date lastSyncedGameDate = currentUser.getLastSyncGameDate();
		
		WFRemoteServicePollType type = syncServicePollType.mRemotePollType;
		// With no last sync date the remote poll type is forced to EmptyDB, whatever type was
		// asked for.
		if (lastSyncedGameDate == null) {
			// without a last sync date, all games need to be synced
			type = WFRemoteServicePollType.EmptyDB;
		}

		Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.CLIENT_PERFORMANCE_TRACKING, ScrambleAnalytics.ZtKingdom.REQUEST_GAME,
				ScrambleAnalytics.ZtPhylum.REMOTE_CALL_COUNT,
				NetworkUtil.getNetworkType(getContext()), null, null, ManagerRegistry.getFriendsManager().getRemoteCallCount(), null);

		// tell the server the last synced game date, chat message and move
		long lastSyncedChatMessageId = currentUser.getLastSyncChatMessageId();
		long lastSyncedMoveId = currentUser.getLastSyncMoveId();

		// The callback keeps the poll type, retry count and sync cursors so it can retry with the
		// same inputs.
		GameCenterSyncRemoteServiceCallback callback =
				new GameCenterSyncRemoteServiceCallback(
						this, getContext(), syncServicePollType, retries,
						lastSyncedGameDate,
						lastSyncedChatMessageId,
						lastSyncedMoveId);

		ManagerRegistry.getFriendsManager().syncGames(getContext(),
				lastSyncedGameDate,
				lastSyncedChatMessageId,
				lastSyncedMoveId,
				type,
				callback);
	}
	
	private void doOptimizedRefresh()
	{
		try
		{
			executeExtraDataAcquisition(SyncServicePollType.Optimized);
		}
		catch (Exception e) {
			// Eat the exception.
		}
		finally
		{
			// The flag is cleared even when the extra-data pass throws. The exception itself is
			// swallowed.
			mRefreshStateInProgress = false;
		}
	}

	public boolean checkSamsungBadgePermissions() {
		int result1 = getContext().checkCallingOrSelfPermission("com.sec.android.provider.badge.permission.READ");
		int result2 = getContext().checkCallingOrSelfPermission("com.sec.android.provider.badge.permission.WRITE");
		// must have authorization
		if (result1 != PackageManager.PERMISSION_GRANTED || result2 != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	public void updateGameBadge()
	{
        // Only badge Samsung phones with a count when the experiment is on.
        if (checkSamsungBadgePermissions()) {
            // With badging off the badge is reset to 0, so a count from earlier does not linger.
            if (ScrambleAppConfig.isBadgingEnabled()) {
                updateSamsungGameBadge(getBadgeCount(ScrambleAppConfig.getBadgingExperiment()));
            } else {
                // otherwise clear the badge
                SamsungBadger badger = SamsungBadger.getInstance(getContext());
                if (badger.isSupported()) {
                    badger.setBadgeCount(MainActivity.class, 0);
                }
            }
        }
	}
	
	private void updateSamsungGameBadgeFromPN(String badgeStr)
	{
		// Missing or empty values, missing permissions, negative numbers and unparsable text all
		// leave the badge unchanged.
		if (badgeStr == null || badgeStr.length() <= 0 || !checkSamsungBadgePermissions())
		{
			// No badge value or no badge permissions.
			return;
		}
		try
		{
			int badge = Integer.parseInt(badgeStr);
			if (badge < 0)
			{
        		return;
        	}
			updateSamsungGameBadge(badge);
		}
		catch (Exception e){}
	}
	
	private void updateSamsungGameBadge(int badgeCount)
	{
		SamsungBadger badger = SamsungBadger.getInstance(getContext());
		if (!badger.isSupported())
        {
            return;
		}
    	try
    	{
    		// An IllegalArgumentException from the badger is ignored and the badge keeps its
    		// previous value.
    		badger.setBadgeCount(MainActivity.class, badgeCount);
    	}
    	catch (IllegalArgumentException e) {
    		// Ignore it.
    	}
	}
	
	private int getBadgeCount(int badgeingExperiment) {
		int numOfGamesToMove = 0;

		List<WFGame> activeGames = findActiveGames();
		WFGame tempWfGame;
		for (int i = 0, count = activeGames.size(); i < count; i++) {
			tempWfGame = activeGames.get(i);
			if (tempWfGame == null) {
				continue;
			}
			// The base count is active your-turn games other than daily challenges.
			if (tempWfGame.isYourTurn() && !tempWfGame.isDailyChallengeGame()) {
				numOfGamesToMove++;
			}
		}

		// experiment 2: also count every game with unread chat
		// experiment 3: also count games with unread chat that are not on the user
		if (badgeingExperiment == 2 ||
				badgeingExperiment == 3) {
			List<WFGame> allUnFilteredUnsortedGames = findNonHiddenUnsortedGames();
			if (!CollectionUtils.isEmpty(allUnFilteredUnsortedGames)) {
				WFGame wfGame;
				for (int i = 0, count = allUnFilteredUnsortedGames.size(); i < count; i++) {
					wfGame = allUnFilteredUnsortedGames.get(i);
					if (badgeingExperiment == 2 &&
							wfGame.getNumberOfUnreadChatMessages() != 0) {
						numOfGamesToMove++;
					} else if (badgeingExperiment == 3 &&
							wfGame.getNumberOfUnreadChatMessages() != 0 && !wfGame.isYourTurn()) {
						numOfGamesToMove++;
					}
				}
			}
		}

		return numOfGamesToMove;
	}

	public void refreshGameState(long gameId, final WFCallback<WFGame> callback) 
	{
    	SyncGameMovesCallback callbackObj = new SyncGameMovesCallback(this, getContext(), callback, gameId);
		// The server call and its callback run on a background thread.
		ManagerRegistry.getFriendsManager().refreshGame(getContext(), gameId, callbackObj, ThreadMode.BackgroundThread);
	}
	
	public boolean startFTUEGame(Activity activity) {
		boolean success = true;
		// The FTUE game uses the fixed round length. On success the game activity opens in FTUE
		// mode with the step words and a preset boost.
		if (createAndSetFTUEGame(FTUE_ROUND_LENGTH_SECONDS, true)) {
			// start the game activity in FTUE mode
			Intent intent = new Intent(activity, ScrambleGameActivity.class);
			intent.putExtra("ftueMode", true);
			intent.putExtra("ftueModeStep1Word", FTUE_WORD_1);
			intent.putExtra("ftueModeStep2Word", FTUE_WORD_2);
			intent.putExtra("ftueModeStep3Word", FTUE_WORD_3);
			intent.putExtra("com.meldelix.scramble.tournamentboost.selection", BoostType.Inspiration.mKey);
			activity.startActivity(intent);
		}
		else {
			// Exit the Game in case the Game has been initialized before failing to create a new Game.
			exitCurrentGame();
			success = false;
		}
		return success;
	}

	public void deleteFTUEGame() {
		deleteGame(-666L);
	}

	private boolean createAndSetFTUEGame(int roundLengthSec, boolean isTemporaryGame) {
		// delete the game if in progress
		if(isTemporaryGame) {
			// Any earlier FTUE game is deleted first, so there is only one at a time.
			deleteGame(-666L);
		}
		
		// the FTUE board plus 2 more random boards
		String[] wordBoards = ManagerRegistry.getUtilityCenter().getRandomGameBoardStrings(2, "TOMERIASALECEBOX".length());
		String [] wordBoardsStringArray = new String[3];
		wordBoardsStringArray[0] = "TOMERIASALECEBOX";
		wordBoardsStringArray[1] = wordBoards[0];
		wordBoardsStringArray[2] = wordBoards[1];

		WFUser opponent = ManagerRegistry.getUserCenter().getScrambleCoachUser();
		GameData gameData = GameManager.buildNewGameData(GameData.GameType.SoloMode, -1, wordBoardsStringArray);
		WFGame wfGame = new WFGame(-666L, -1, opponent.getUserId(),
			opponent.getDisplayName(), gameData, WFGame.WFGameCreationType.SoloMode);
		
		finishGameInitializationAndGameCreate(wfGame);
		
		GameManager gameManager = constructGameManager(wfGame, false, roundLengthSec);
    	// The manager becomes current only when the game is not already over before it starts;
    	// otherwise false is returned and the current game is unchanged.
    	if (!gameManager.isGameOverBeforeStarted()) {
    		setCurrentGameManager(gameManager);
    		return true;
    	}
    	
    	return false;
	}

	public boolean createAndSetGameManager(WFGame wfGame, WFUser currentUser, WFUser opponentUser, boolean isTemporaryGame, int roundLengthSec)
	{
    	// A null game, or one with no turn that is not over (a finished game opens on its end
    	// screen), leaves the current manager unchanged and returns false.
    	if (wfGame != null)
    	{
    		// The users are used as given here, with no reordering by game creator as in the
    		// public constructGameManager.
    		GameManager gameManager = constructGameManager(wfGame, currentUser, opponentUser, isTemporaryGame, roundLengthSec);
    		if (!gameManager.isGameOverBeforeStarted() || gameManager.isGameOver())
    		{
            	setCurrentGameManager(gameManager);
				return true;
    		}
    	}

		return false;
	}

	/**
	 * Exit the current game, preparing for a new one.
	 */
	public void exitCurrentGame() {
		synchronized (mGameManagerLock) {
			// Only the reference is dropped; the manager holds nothing that needs freeing.
			if (mGameManager != null) {
				// No resources to free, just clear reference to game manager.
				mGameManager = null;
			}
		}
	}

	public GameManager getCurrentGameManager() {
		synchronized (mGameManagerLock) {
			return mGameManager;
		}
	}

	final void setCurrentGameManager(GameManager value) {
		synchronized (mGameManagerLock) {
			mGameManager = value;
		}
	}

	/**
	 * Returns either current game manager or constructed game.
	 * @param serverId Id of selected game.
	 * @param isTemporaryGame Indicates it is not a real game yet.
	 * @return The game manager for the game.
	 */
	public GameManager getGameManager(long serverId, boolean isTemporaryGame) {
		GameManager current = getCurrentGameManager();

		// If currently running the game, then just return current game.
		if (current != null && current.getGameId() == serverId) {
			return current;
		}

		return constructGameManager(serverId, isTemporaryGame);
	}

	public void setCurrentGame(long serverId, final WFCallback<GameManager> callback)
	{
		WFGame wfGame = getGame(serverId);

		setCurrentGame(wfGame, callback, false);
	}

	public void setCurrentGame(WFGame wfGame, final WFCallback<GameManager> callback)
	{
		setCurrentGame(wfGame, callback, false);
	}

	public void setCurrentGame(final WFGame wfGame, final WFCallback<GameManager> callback, final boolean clearGameState)
	{
		boolean opponentValidationSucceed = wfGame != null;
		if (!opponentValidationSucceed)
		{
			// A null game reports the error on the calling thread, and callback must not be null.
			callback.onError(WFAppModelErrorCode.CouldntMakeGameCurrent, getContext().getString(R.string.error_message_game_create_invalid_opponent));
		}
		else {
			// The previous game is cleared before the background task starts, so
			// getCurrentGameManager returns null until the task sets the new one.
			exitCurrentGame();

			new MakeGameCurrentTask(this, clearGameState, wfGame, callback).executePooled();
		}
	}

	public long getCurrentGameId()
	{
		GameManager controller = getCurrentGameManager();
		// -1 means no game is current.
		return controller == null ? -1 : controller.getGameId();
	}

	public WFGame getCurrentGame()
	{
		GameManager controller = getCurrentGameManager();
		// A current manager whose game id is -1 also yields null.
		return (controller != null && controller.getGameId() != -1) ? getGame(controller.getGameId()) : null;
	}
	
	public void deleteGame(long gameId)
	{
		WFGame game = getGame(gameId);
		// Hiding is done through the display state. For a missing game getGame returns null and
		// updateGameDisplayState does nothing.
		updateGameDisplayState(game, -1, WFGame.WFGameDisplayState.HIDDEN, null, -1, null, null);

		// Only offline games are also removed from the database, along with their moves, chats and
		// reward.
		if (WFGame.isOfflineGame(gameId)) {
			deleteGameFromDatabase(gameId);
		}
	}

	private boolean isSendingMove(long gameId) {
		synchronized (mMovesInProgress) {

			return mMovesInProgress.contains(gameId);
		}
	}

	public void submitStandardMove(GameManager currentGameManager)
	{
		// Builds and submits on a pooled background thread.
		new SubmitStandardMoveTask(this).executePooled(currentGameManager);
	}

	public void buildAndSubmitStandardMove(GameManager currentGameManager) {
		if (currentGameManager == null) {
			return;
		}

		ScrambleMove move = currentGameManager.mGameState.mMove;
		// The energy time is stamped from the token manager's offset-adjusted clock before the
		// move is serialized.
		move.setTimeEnergyUsed(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());

		WFGame wfGame = currentGameManager.mGame;
		long wfUserId = ManagerRegistry.getUserCenter().getCurrentUserId();

		long gameId = currentGameManager.getGameId();
		// For example, if the last stored move has index 4, this move gets 5 and any game-over
		// move added below gets 6.
		int moveIndex = getNextMoveIndex(gameId);

		String serialString = ScrambleMove.serializeToString(move, wfGame.isTournamentCreateType()).toString();

		WFGameOverReason results = buildLocalMove(currentGameManager, gameId, wfUserId, moveIndex, 0, 0, 0, 0, 0, serialString, 0, null);

		// a game over result gets an extra local move naming the winner
		if ((results != null) && (results != WFGameOverReason.OutOfSync))
		{
			// When we won or they resigned or declined, x1 of the extra move carries our user id.
			// When they won or we resigned or declined it carries the opponent's id. A draw uses a
			// different move type with the opponent's id. Out-of-sync gets no extra move.
			if ((results == WFGameOverReason.YouWon) || (results == WFGameOverReason.TheyResigned) || (results == WFGameOverReason.TheyDeclined)) {
				buildLocalMove(currentGameManager, gameId, wfUserId, ++moveIndex, 100, (int)wfUserId, 0, 0, 0, "", 0, null);
			} else if ((results == WFGameOverReason.TheyWon) || (results == WFGameOverReason.YouResigned) || (results == WFGameOverReason.YouDeclined)) {
				buildLocalMove(currentGameManager, gameId, wfUserId, ++moveIndex, 100, (int)wfGame.getOpponentId(), 0, 0, 0, "", 0, null);
			}
			else if (results == WFGameOverReason.Draw) {
				buildLocalMove(currentGameManager, gameId, wfUserId, ++moveIndex, 96, (int)wfGame.getOpponentId(), 0, 0, 0, "", 0, null);
			}
		}

		// Runs the submit on this thread; it returns early if another submit for the game is
		// already in flight.
		submitMove(gameId, ThreadMode.CurrentThread, true);
	}

	final void buildAndSubmitDeclineInviteMove(GameManager gameManager) {
		if (gameManager == null)
		{
			return;
		}

		long gameId = gameManager.getGameId();
		int moveIndex = getNextMoveIndex(gameId);

		// The decline is first stored as a local move with the next index, then submitted.
		buildLocalMove(gameManager, gameId, ManagerRegistry.getUserCenter().getCurrentUserId(), moveIndex, 97, 0, 0, 0, 0, "", 0, null);

		submitMove(gameId, ThreadMode.CurrentThread, true);
	}

	public void submitDeclineInviteMove(GameManager gameManager)
	{
		new BackgroundTask<GameManager, Void>()
		{
			@Override
			protected Void doInBackground(GameManager... params)
			{
				// The manager is handed to the task as a parameter, and a null manager makes the
				// build step return without doing anything.
				GameManager gameManager = params[0];

				buildAndSubmitDeclineInviteMove(gameManager);

				return null;
			}
		}.executePooled(gameManager);
	}

	final void buildAndSubmitResignMove(GameManager gameManager) {
		if (gameManager == null)
		{
			return;
		}

		long gameId = gameManager.getGameId();
		int moveIndex = getNextMoveIndex(gameId);

		// The resignation is stored as a local move with the next index, then submitted like any
		// other move.
		buildLocalMove(gameManager, gameId, ManagerRegistry.getUserCenter().getCurrentUserId(), moveIndex, 99, 0, 0, 0, 0, "", 0, null);

		submitMove(gameId, ThreadMode.CurrentThread, true);
	}

	public void submitResignMove(WFGame wfGame)
	{
		// The manager is built on the calling thread. A null game gives a null manager, and the
		// background build step then does nothing.
		GameManager controller = constructGameManager(wfGame, false, -1);

		submitResignMove(controller);
	}
	
	public void submitResignMove(GameManager gameManager)
	{
		new BackgroundTask<GameManager, Void>()
		{
			@Override
			protected Void doInBackground(GameManager... params)
			{
				GameManager gameManager = params[0];

				buildAndSubmitResignMove(gameManager);

				return null;
			}
		}.executePooled(gameManager);
	}

	/**
	 * Marks the time a new game creation has been requested so the elapsed time can be logged.
	 */
	protected void zTrackStartGameCreateTime()
	{
		mZTrackStartGameTime = System.currentTimeMillis();
	}

	/**
	 * Logs the elapsed time, in seconds, since the new game creation was requested.
	 */
	private void zTrackLogGameCreateTime()
	{
		// No start stamp means nothing is logged. After logging the stamp is reset, so a second
		// create does not reuse it.
		if (mZTrackStartGameTime == -1)
		{
			return;
		}
		// Whole seconds: for example, 2,750 ms elapsed is logged as 2.
		long elapsedTime = (System.currentTimeMillis() - mZTrackStartGameTime)/1000;
		Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING,
				ScrambleAnalytics.ZtKingdom.NEW_GAME_REQUEST,
				ScrambleAnalytics.ZtPhylum.TIME_TO_RESPOND,
				NetworkUtil.getNetworkType(getContext()),
				null, null, elapsedTime, null);
		mZTrackStartGameTime = -1;
	}

	public void nudgeGame(final WFGame wfGame, final WFCallback<Void> callback)
	{
		// A null game reports an error with a null message on the calling thread, and only when a
		// callback is given.
		if(wfGame == null)
		{
			if(callback != null)
			{
				callback.onError(WFAppModelErrorCode.UnexpectedFailure, null);
			}
			return;
		}

        NudgeGameCallback listener = new NudgeGameCallback(this, getContext(),
        		callback, wfGame);

        ManagerRegistry.getFriendsManager().nudgeGame(getContext(), wfGame.getGameId(), listener, ThreadMode.BackgroundThreadCallbackToUI);
	}
	public void pushGenericNotif(Intent mainIntent)
	{
		// The do/while(false) block lets each failed check break to the end without showing
		// anything.
		do
		{
			final WFUserPreferences wfUserPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
			if (!wfUserPreferences.areNotificationsEnabled())
			{
				break;
			}

			if (!canPostNotification(mainIntent))
			{
				break;
			}

			String title = ScrambleApplication.getInstance().getApplicationName();
			if (title == null)
				break;

			long gameId = -1;
			String gameIdStr = mainIntent.getStringExtra(ScrambleGameCenter.getActionParam(ScrambleGameCenter.PN_GAME_ID_KEY));
			// A game id that is not numeric makes Long.parseLong throw out of this method.
			if (gameIdStr != null)
				gameId = Long.parseLong(gameIdStr);

			String samsungBadgeStr = mainIntent.getStringExtra(PN_BADGE_KEY);
			// The badge is updated before the cross-promotion and ztrack checks, so a push that
			// shows nothing can still change it.
			updateSamsungGameBadgeFromPN(samsungBadgeStr);

			String message = mainIntent.getStringExtra(PN_MSG_BODY_KEY);
			String url = mainIntent.getStringExtra(PN_MSG_LINK_KEY);
			// A launch URL that is handled as a cross-promotion ends the processing, so no regular
			// push notification is shown.
			if(postXPromoLocalNotification(title, message, gameId, url, wfUserPreferences))
			{
				break;
			}

			String ztrackKey = mainIntent.getStringExtra(PN_ZT_KEY);
			if (ztrackKey != null)
			{
				Uri deepLink = actionParamsToUri(getContext(), mainIntent);

				// The explicit GameListActivity component decides where the tap goes, and the deep
				// link travels as the intent's data.
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW, deepLink, getContext(), GameListActivity.class);

				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("GAME_ID", gameId);
				notificationIntent.putExtra("FROM_NOTIFICATION", true);
				if (ztrackKey.equals(PN_ZT_CHAT)) {
					notificationIntent.putExtra("FROM_CHAT_NOTIFICATION", true);

					// need to grab deferred chat state
					String isDeferred = mainIntent.getStringExtra(ScrambleGameCenter.getActionParam(PN_DEFER_KEY));
					boolean chatDeferStatus = Boolean.parseBoolean(isDeferred);
					notificationIntent.putExtra("CHAT_DEFER", chatDeferStatus);

					Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.CHAT,
							ScrambleAnalytics.ZtPhylum.SENT);
				}
				else if (ztrackKey.equals(PN_ZT_MOVE))
				{
					notificationIntent.putExtra("FROM_MOVE_NOTIFICATION", true);
					Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.GAME, ScrambleAnalytics.ZtPhylum.SENT,
							NetworkUtil.getNetworkType(getContext()), null, null, 0, null);
				}
				else if (ztrackKey.equals(PN_ZT_NUDGE))
				{
					notificationIntent.putExtra("FROM_NUDGE", true);
					Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.NUDGE,
							ScrambleAnalytics.ZtPhylum.SENT);
				}
				else
				{
					// Any other ztrack key is treated as a blast. The key itself is passed as an
					// extra and used as the analytics kingdom.
					notificationIntent.putExtra("FROM_PN_BLAST", ztrackKey);
					Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ztrackKey,
							ScrambleAnalytics.ZtPhylum.SENT, null, null, null, 0, null);
				}

				// Extra events fire when the push is shown, not when it is tapped.
				triggerAdditionalPushNotificationEvents(deepLink);

				Services.getNetworkManager().showNotificationWithSound(
						this.getContext(),
						(int)gameId,
						R.drawable.notification_icon,
						title,
						message,
						notificationIntent,
						wfUserPreferences.isNotificationVibrationEnabled(),
						wfUserPreferences.getNotificationRingetoneUri(),
						true);
			}

		} while(false);
	}

	private void triggerAdditionalPushNotificationEvents(Uri deepLink)
    {
        // Only the fast play leaderboard launch action posts an event; any other action, or none,
        // does nothing.
        MainActivity.LaunchAction la = MainActivity.LaunchAction.findByName(deepLink.getQueryParameter(MainActivity.LaunchAction.getKey()));
        if(la == MainActivity.LaunchAction.ShowFastPlayLeaderBoard)
        {
            EventBus.getDefault().post(new FastPlayGameSessionFinishedEvent());
        }
    }

	/**
	 * Shows a cross promotion notification that opens the store page of another app.
	 * @return True if the launch url was handled.
	 */
	public boolean postXPromoLocalNotification(String title, String message, long id, String launchUrl, final WFUserPreferences wfUserPreferences)
	{
		do
		{
			// A missing or empty launch URL is not a cross-promotion, so false lets the caller
			// continue with a regular push.
			if(launchUrl == null || launchUrl.length() == 0) {
				break ;
			}

			try
			{
				Uri marketLaunchUri = playStoreUrlToMarketIntent(launchUrl);
				// If the promoted app is already installed, true is returned and nothing is shown.
				// A null URI gives a null package name, which counts as not installed.
				if (isPackageInstalled(ScrambleGameCenter.packageNameFromMarketUrl(marketLaunchUri))) {
					return true;
				}

				if(marketLaunchUri == null) {
					break;
				}

				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewIntent.setData(marketLaunchUri);
				Services.getNetworkManager().showNotificationWithSound(
					this.getContext(),
					(int)id, 
					R.drawable.notification_icon,
					title,
					message,
					viewIntent,
					wfUserPreferences.isNotificationVibrationEnabled(),
					wfUserPreferences.getNotificationRingetoneUri(),
					true);

				 // Any exception in this block falls through to false, so the caller shows a
				 // regular push instead.
				 return true;
			}
			catch (Exception e)
			{
			} 
		} while(false);

		return false;
	}

	private static Uri playStoreUrlToMarketIntent(String launchUrl)
	{
		Uri result = null;
		if (launchUrl != null) {
			if (launchUrl.startsWith("market://details?id=")) {
				result = Uri.parse(launchUrl);
			} else if (launchUrl.startsWith("amzn://apps/android?p=")) {
				result = Uri.parse(launchUrl);
			} else if (launchUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
				launchUrl = launchUrl.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
				result = Uri.parse(launchUrl);
			} else if (launchUrl.startsWith("https://www.amazon.com/gp/mas/dl/android?p=")) {
				launchUrl = launchUrl.replace("https://www.amazon.com/gp/mas/dl/android?p=", "amzn://apps/android?p=");
				result = Uri.parse(launchUrl);
			}
		}

		return result;
	}

	 /**
	  *  Allows for both market:// and amzn:// schemes
	  */
	 private static String packageNameFromMarketUrl(Uri marketUrl) {

		 String packageName = null;
		 String scheme = (marketUrl == null) ? null : marketUrl.getScheme();

		 if (scheme != null)
		 {
			 if(scheme.equalsIgnoreCase("market")) {
				 packageName = marketUrl.getQueryParameter("id");
			 }
			 else if(scheme.equalsIgnoreCase("amzn")) {
				 packageName = marketUrl.getQueryParameter("p");
			 }
		 }

        return packageName;
    }

	public boolean isPackageInstalled(String packageName)
	{
		// A null or empty name, or this app's own package, counts as not installed, so a promotion
		// for this app is still shown.
		if(packageName == null || packageName.length() < 1 || packageName.equalsIgnoreCase(ScrambleApplication.getInstance().getPackageName()))
		{
			return false;
		}

		PackageManager pm = getContext().getPackageManager();
		try
		{
			// Only the lookup's success matters: a NameNotFoundException means the package is not
			// installed.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}

		return true;
	}

	protected boolean canPostNotification(Intent i)
	{
		// Hook for the push filter; here every intent may post, and a subclass can override it.
		return true;
	}
	
	private static void dumpBundle(Bundle bundle)
	{
		if (bundle == null)
		{
			return;
		}

		int index = 1;
		StringBuilder builder = new StringBuilder();
		for (String key : bundle.keySet())
		{
			// Values are read with getString, so non-string extras show as null.
			builder.append(key + " (" + index + "): " + bundle.getString(key));
			builder.append("\n");
			index++;
		}

		Log.i(LOG_TAG, "Intent Bundle\n\n" + builder.toString() + "\n");
	}

	public static String getActionParam(String paramPath) {
		// For example, "game_id" becomes "action_params.game_id" on the Amazon SKUs and
		// "action_params[game_id]" on all others.
		ScrambleApplication.AppSku appSku = ScrambleApplication.getInstance().getAppSku();
		if (appSku == ScrambleApplication.AppSku.AmazonAppstoreFree
				|| appSku == ScrambleApplication.AppSku.AmazonAppstorePaid) {
			return PN_ACTION_PARAMS + "." + paramPath;
		} else {
			return PN_ACTION_PARAMS + "[" + paramPath + "]";
		}
	}

	/**
	 * @return True if there is a saved game state for the given game.
	 */
	public boolean isGameInProgress(WFGame wfGame)
	{
	    // Only the existence of a saved state is checked here; its round id is not compared.
	    return wfGame != null &&
				ManagerRegistry.getNotificationManager().loadGameState(wfGame.getGameId()) != null;
	}

	/**
	 * @param wfGame  Game to be looked up.
	 * @param roundId Round id that must match the saved game state.
	 * @return Saved game state, if found and the round id matches.
	 */
	public ScrambleGameState loadGameState(WFGame wfGame, int roundId)
	{
		ScrambleGameState result = null;
		if(wfGame != null)
		{
			ScrambleGameState nullableGameState = ManagerRegistry.getNotificationManager().loadGameState(
					wfGame.getGameId());
			// A saved state from another round is deleted and null is returned. A missing state
			// also gives null.
			if (nullableGameState != null && nullableGameState.mRoundId != roundId) {
				clearGameState(wfGame);
			} else {
				result = nullableGameState;
			}
		}
	    return result;
	}

	public void clearGameState(WFGame wfGame)
	{
		if(wfGame != null)
		{
			ManagerRegistry.getNotificationManager().deleteGameState(wfGame.getGameId());
			// -1 for every value resets the move data stored on the game to match the deleted
			// state.
			setCachedGameStateInfo(wfGame, -1, -1, -1, -1);
		}
	}

	public void saveGameState(ScrambleGameState gameState, WFGame wfGame, int moveCount,
							  int lastMoveId, int lastMoveIndex, long lastMoveTime)
	{
		if((gameState != null) && (wfGame != null))
		{
			ManagerRegistry.getNotificationManager().saveGameState(gameState);
			// The state and the game's move data are saved together, so isGameInProgress and the
			// cached move data agree.
			setCachedGameStateInfo(wfGame, moveCount, lastMoveId, lastMoveIndex, lastMoveTime);
		}
	}

	/**
	 * Updates the local game object's state about the move data, and persists it to the database
	 * @param wfGame           Game to be updated.
	 * @param moveCount        Number of moves.
	 * @param lastMoveId       Id of last move.
	 * @param lastMoveIndex    Index of last move.
	 * @param lastMoveTime     Time of last move.
	 */
	private void setCachedGameStateInfo(WFGame wfGame, int moveCount, int lastMoveId, int lastMoveIndex, long lastMoveTime)
	{
		if((wfGame != null))
		{
			// The move data lives in the game's custom data, which is written back as a string
			// before the cache entry is refreshed.
			wfGame.updateMoveData(moveCount, lastMoveId, lastMoveIndex, lastMoveTime);

			mGameDataHome.updateCustomData(wfGame.getGameId(), wfGame.getCustomDataAsString());
			invalidateCachedGame(wfGame);
		}
	}

	public void updateUnreadMessageCount(Set<Long> gameIds, boolean updateBadge) {
		// A null or empty set does nothing at all, not even a badge update.
		if ((gameIds == null) || (gameIds.size() == 0))
		{
			return;
		}

		WFGame wfGame;
		int count = 0;
		ArrayList<WFGame> newGames = new ArrayList<WFGame>();
		for(Long gameId : gameIds)
		{
			if (gameId == null) {
				continue;
			}

			wfGame = getGame(gameId);

			if(wfGame != null) {
				newGames.add(wfGame);
				// Unread counts are set on the cached objects, written in one batch, then each
				// game is reloaded into the cache.
				wfGame.setNumberOfUnreadChatMessages(ManagerRegistry.getChatCenter().getNumberOfUnreadChatMessages(gameId));
				count++;
			}
		}

		mGameDataHome.updateAll(newGames);
		invalidateCachedGames(newGames);

		// The badge is recomputed only when asked and at least one game was found.
		if(updateBadge && count >0)
		{
			updateGameBadge();
		}
	}

	/**
	 * Marks the games as viewed.
	 */
	public void markGamesAsViewed()
	{
		mGameDataHome.markAllViewed();
		// Every cached game is dropped at once, since every row changed; the next find call
		// reloads the table.
		invalidateAllCachedGames();
	}

	/**
	 * Updates the local game object's state about game data and days left, and persists it to the database
	 * @param wfGame    Game to be updated.
	 * @param gameData  New game data.
	 * @param daysLeft  Number of days left.
	 */
	final void updateGameData(WFGame wfGame, String gameData, int daysLeft) {
		if (wfGame != null) {
			// The object is updated before the row, and the cache entry is then replaced by a
			// reload from the database.
			wfGame.setGameData(gameData);
			wfGame.setDaysLeft(daysLeft);
			mGameDataHome.updateGameData(wfGame, gameData, daysLeft);
			invalidateCachedGame(wfGame);
		}
	}

	public void updateNumUnviewedNudges(WFGame wfGame, int newCount)
	{
		if (wfGame != null)
		{
			wfGame.setNumUnviewedNudges(newCount);

			mGameDataHome.updateGame(wfGame);
			invalidateCachedGame(wfGame);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Game UI Methods
	///////////////////////////////////////////////////////////////////////////////////////
	private void updateGameAsUnviewed(GameManager gmgr) {
		if(gmgr != null && gmgr.getGame() != null) {
			WFGame game = gmgr.getGame();
			// Nothing is written when the game is already unviewed, so repeated calls cost no
			// database update.
			if (game.hasViewedCurrentDisplayState())
			{
				game.setCurrentDisplayStateViewed(false);
				mGameDataHome.updateViewed(game, false);
				invalidateCachedGame(game);
				gmgr.setPreviouslyUnviewed(false);
			}
		}
	}

	public void updateCurrentGameAsViewed()
	{
		GameManager gmgr = getCurrentGameManager();
		updateGameAsViewed(gmgr);
	}

	final void updateGameAsViewed(GameManager gmgr) {
		if(gmgr != null && gmgr.getGame() != null)
		{
			WFGame wfGame = gmgr.getGame();

			// Marking viewed also zeroes the unviewed nudge count. Both changes go to the database
			// through updateViewed.
			if (!wfGame.hasViewedCurrentDisplayState()) {
				wfGame.setCurrentDisplayStateViewed(true);
				wfGame.setNumUnviewedNudges(0);

				mGameDataHome.updateViewed(wfGame, true);
				invalidateCachedGame(wfGame);
				gmgr.setPreviouslyUnviewed(true);
			}
		}
	}

	final void updateGameDisplayState(WFGame wfGame, long userId, WFGame.WFGameDisplayState gameDisplayState,
									  Date lastMoveDate, long gameId, String opponentName, String lang) {
		if(wfGame != null)
		{
			// A null game is ignored, so callers may pass the result of getGame for a missing id.
			mGameDataHome.updateDisplayState(wfGame, userId, gameDisplayState, lastMoveDate, gameId, opponentName, lang);
			invalidateCachedGame(wfGame);
		}
	}

	/**
	 * Removes this game from the cache of games so that the WFGame object
	 * is reloaded from the database.
	 */
	final void invalidateCachedGame(WFGame wfGame) {
		if (wfGame != null) {
			long gameId = wfGame.getGameId();
			invalidateCachedGameById(gameId);
		}
	}

	private void invalidateCachedGameById(long gameId) {
		// Removing and then reloading means any WFGame a caller still holds is a stale object that
		// is no longer in the cache.
		synchronized (mCachedGames) {
			mCachedGames.remove(gameId);
		}

		// Reinsert the game into the cache.
		getGameFromDB(gameId);
	}

	private void invalidateCachedGames(ArrayList<WFGame> newGames)
	{
		int len = (newGames == null) ? 0 : newGames.size();
		for (int i = 0; i < len; i++)
		{
			invalidateCachedGame(newGames.get(i));
		}
	}

	private void invalidateAllCachedGames() {
		synchronized (mCachedGames) {
			// The flag is set under the same lock as the clear, so no reader sees an empty cache
			// marked as populated.
			mCachedGames.clear();
			mNeedToPopulateGameCache = true;
		}
	}

	public void reset() {
		invalidateAllCachedGames();
	}

	private void populateGameCacheIfNecessary() {
		synchronized (mCachedGames) {
			// The table is read outside the lock so cache readers are not blocked during the
			// query. A failed read leaves the flag set, so the next call tries again.
			if (!mNeedToPopulateGameCache) {
				return;
			}
		}

		List<WFGame> games = null;
		try {
			games = mGameDataHome.findAll();
		} catch (Throwable t) {
			// Leave the cache unpopulated.
			return;
		}

		synchronized (mCachedGames) {
			int len = (games == null) ? 0 : games.size();
			for (int i = 0; i < len; i++)
			{
				WFGame lookupGame = games.get(i);
				mCachedGames.put(lookupGame.getGameId(), lookupGame);
			}
			mNeedToPopulateGameCache = false;
		}
	}

	public boolean createGame(WFGame wfGame) {
		boolean success = false;
		try {
			// An insert failure is swallowed. The method then returns false and the cache is
			// unchanged.
			mGameDataHome.insert(wfGame);
			synchronized (mCachedGames) {
				mCachedGames.put(wfGame.getGameId(), wfGame);
			}
			success = true;
		} catch (Exception e) {
			// Could not insert the game.
		}
		return success;
	}

	/**
	 * @param gameId Game to be retrieved.
	 * @return Game, if it exists in the database, or null.
	 */
	public WFGame getGame(long gameId) {
		WFGame wfGame;
		
		// First, look in the cache for our game.
		synchronized (mCachedGames) {
			// A cache hit returns the shared cached object, so changes made to it are seen by
			// every other reader of that game.
			wfGame = mCachedGames.get(gameId);
			if (wfGame != null) {
				return wfGame;
			}
		}

		wfGame = getGameFromDB(gameId);

		return wfGame;
	}
	
	private WFGame getGameFromDB(long gameId)
	{
		WFGame wfGame = null;
		try {
			wfGame = mGameDataHome.findByServerId(gameId);
		} catch (Exception e) {
			// Ignore, wfGame stays null.
		}
		// Only games found in the database are cached; a missing id is not stored as null.
		if (wfGame != null) {
			synchronized (mCachedGames) {
				mCachedGames.put(wfGame.getGameId(), wfGame);
			}
		}

		return wfGame;
	}

	public WFGame findFirstMatchMakingGame(WFSyncResult syncResult)
	{
		if ((syncResult != null) && (syncResult.mMatchMadeGameIds != null) && (syncResult.mMatchMadeGameIds.size() > 0))
		{
			// Returns the first id in the set's iteration order, which may be null if that game is
			// unknown.
			return getGame(syncResult.mMatchMadeGameIds.iterator().next());
		} 
		else 
		{
			return null;
		}
	}

	public boolean hasMatchMakingGamePending()
	{
		// Each lookup below first makes sure the whole table is in the cache, then scans the cache
		// under its lock.
		populateGameCacheIfNecessary();

		synchronized (mCachedGames)
		{
			WFGame checkGame;
			Set<Map.Entry<Long, WFGame>> gameSet = mCachedGames.entrySet();
			for (Map.Entry<Long, WFGame> entry : gameSet)
			{
				checkGame = entry.getValue();
				if (checkGame == null)
				{
					continue;
				}

				if (checkGame.getDisplayState() == WFGame.WFGameDisplayState.MATCHMAKING)
				{
					return true;
				}
			}
		}

		return false;
	}

	public WFGame findActiveGameForDailyChallenge(int dailyChallengeId){
		populateGameCacheIfNecessary();

		synchronized (mCachedGames)
		{
			WFGame checkGame;
			Set<Map.Entry<Long, WFGame>> gameSet = mCachedGames.entrySet();
			for (Map.Entry<Long, WFGame> entry : gameSet)
			{
				checkGame = entry.getValue();
				if (checkGame == null)
				{
					continue;
				}

				// Returns the first matching game found in the map's iteration order.
				if (checkGame.isDailyChallengeGame() && checkGame.getDailyChallengeId() == dailyChallengeId)
				{
					return checkGame;
				}
			}
		}

		return null;
	}

	public List<WFGame> findActiveSoloModeGames(){
		populateGameCacheIfNecessary();

		synchronized (mCachedGames)
		{    		
			List<WFGame> result = new ArrayList<WFGame>();

			WFGame checkGame;
			Set<Map.Entry<Long, WFGame>> gameSet = mCachedGames.entrySet();
			for (Map.Entry<Long, WFGame> entry : gameSet)
			{
				checkGame = entry.getValue();

				if (checkGame == null)
				{
					continue;
				}

				// Only solo-created games whose turn is ours or theirs count; finished and
				// matchmaking games are left out.
				if (checkGame.isSoloModeCreateType() && (checkGame.isYourTurn() || checkGame.isTheirTurn()))
				{
					result.add(checkGame);
				}
			}

			return result;
		}
	}

	public List<WFGame> findActiveGames(){
		populateGameCacheIfNecessary();

		synchronized (mCachedGames)
		{    		
			List<WFGame> result = new ArrayList<WFGame>();

			WFGame checkGame;
			Set<Map.Entry<Long, WFGame>> gameSet = mCachedGames.entrySet();
			for (Map.Entry<Long, WFGame> entry : gameSet)
			{
				checkGame = entry.getValue();

				if (checkGame == null)
				{
					continue;
				}

				// Active means our turn, their turn or matchmaking; finished games are left out.
				if(checkGame.isYourTurn() || checkGame.isTheirTurn() || checkGame.isMatchMaking())
				{
					result.add(checkGame);
				}
			}

			return result;
		}
	}

	/**
	 * @return All the cached games, or an empty list, but never null.
	 */
	public List<WFGame> findNonHiddenUnsortedGames()
	{
		populateGameCacheIfNecessary();

		synchronized (mCachedGames)
		{    		
			// Returns a new list holding every cached game, so callers may sort or change it
			// without touching the cache.
			return new ArrayList<WFGame>(mCachedGames.values());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Move Data Objects Interaction
	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @param userId User that made the moves.
	 * @return Latest move by given user.
	 */
	public WFMove getLastMoveByUser(long userId) {
		return mMoveDataHome.getLatestMoveForUser(userId);
	}

	public WFMove getLastMoveSafe(long gameId)
	{
		WFMove wfMove = null;
		try
		{
			// Any database exception yields null, which getNextMoveIndex treats as a game with no
			// moves.
			wfMove = mMoveDataHome.getLastMove(gameId);
		} catch (Exception e)
		{
			// eat the exception 
		}
		return wfMove;
	}

	private int getNextMoveIndex(long gameId) {
		WFMove current = getLastMoveSafe(gameId);
		// Index 0 when there is no stored move, otherwise one past the last; for example, a last
		// index of 7 gives 8.
		return (current != null) ? current.getMoveIndex() + 1 : 0;
	}

	public List<WFMove> findMovesByGameId(long gameId) {
		return mMoveDataHome.getMovesForGame(gameId);
	}

	public int getNumberOfMoves(long gameId) {
		return mMoveDataHome.countMoves(gameId);
	}

	public HashSet<Long> getGameIdsWithPendingUserMoves() {
		return mMoveDataHome.getGameIdsWithPendingMoves();
	}
	
	private boolean checkAndSubmitPendingMoves(ThreadMode threadMode) {
		// Returns true whenever some game has pending moves, even if every one of them is already
		// being submitted.
		HashSet<Long> pendingGameIds = mMoveDataHome.getGameIdsWithPendingMoves();
		boolean movesWereChecked = false;
		if (!CollectionUtils.isEmpty(pendingGameIds))
		{
			for (long gameIdWithPendingMoves : pendingGameIds)
			{
				// Games whose submit is in flight are skipped; moveSubmitOnComplete chains to
				// their next pending move.
				if (!isSendingMove(gameIdWithPendingMoves)) {
					submitMove(gameIdWithPendingMoves, threadMode, false);
				}
			}

			movesWereChecked = true;
		}

		return movesWereChecked;
	}

	/**
	 * Builds a deep link from the action parameters of a push notification.
	 */
	private static Uri actionParamsToUri(Context context, Intent incomingIntent) {
        // The base deep link carries no launch action. Parameters come either from a JSON object
        // under the action-params key or from separate per-parameter extras, and the JSON path is
        // used whenever that key is non-empty.
        Uri.Builder uriBuilder = ScrambleUtilityCenter.buildDeepLink(context, null).buildUpon();
        uriBuilder.appendQueryParameter("FROM_NOTIFICATION", "true");
        uriBuilder.appendQueryParameter("FROM_LOCAL_NOTIFICATION", "true");

		Bundle extras = incomingIntent.getExtras();
        String actionParams = null;
        if (extras != null) {
			actionParams = extras.getString(PN_ACTION_PARAMS);
		}

		// action parameters sent as a JSON object
		if (!TextUtils.isEmpty(actionParams))
		{
			try
			{
				// A JSON parse failure is swallowed, so the link keeps only the base parameters
				// and the ztrack key.
				JsonObject jsonObject = JsonUtils.parseJsonObject(actionParams);

				appendIfNotEmpty(uriBuilder, "chat_id", JsonUtils.getStringOrEmpty(jsonObject, "chat_id"));
				appendIfNotEmpty(uriBuilder, "game_id", JsonUtils.getStringOrEmpty(jsonObject, "game_id"));
				appendIfNotEmpty(uriBuilder, "sender_id", JsonUtils.getStringOrEmpty(jsonObject, "sender_id"));
				appendIfNotEmpty(uriBuilder, "sender_name", JsonUtils.getStringOrEmpty(jsonObject, "sender_name"));
				appendIfNotEmpty(uriBuilder, "game_create_type", JsonUtils.getStringOrEmpty(jsonObject, "game_create_type"));
				appendIfNotEmpty(uriBuilder, MainActivity.LaunchAction.getKey(), JsonUtils.getStringOrEmpty(jsonObject, ScrambleGameCenter.PN_LAUNCH_ACTION));
			}
			catch (Exception e) {
				// Eat the exception, parsing errors can occur.
			}
		}
		else if (extras != null)
		{
            // action parameters sent as separate extras
            appendIfNotEmpty(uriBuilder, "chat_id", extras.getString(ScrambleGameCenter.getActionParam("chat_id")));
            appendIfNotEmpty(uriBuilder, "game_id", extras.getString(ScrambleGameCenter.getActionParam("game_id")));
            appendIfNotEmpty(uriBuilder, "sender_id", extras.getString(ScrambleGameCenter.getActionParam("sender_id")));
            appendIfNotEmpty(uriBuilder, "sender_name", extras.getString(ScrambleGameCenter.getActionParam("sender_name")));
            appendIfNotEmpty(uriBuilder, "game_create_type", extras.getString(ScrambleGameCenter.getActionParam("game_create_type")));
            appendIfNotEmpty(uriBuilder, MainActivity.LaunchAction.getKey(), extras.getString(ScrambleGameCenter.getActionParam(ScrambleGameCenter.PN_LAUNCH_ACTION)));
		}

		String ztrackGameCreateLabel = null;
		if (extras != null)
		{
			ztrackGameCreateLabel = extras.getString(PN_ZT_KEY);
		}
		// The ztrack key is appended on both paths, under its own parameter name.
		appendIfNotEmpty(uriBuilder, "game_create_ztrack_key", ztrackGameCreateLabel);

        Uri resultUri = uriBuilder.build();

		return resultUri;
	}

	private static void appendIfNotEmpty(Uri.Builder builder, String param, String val) {
        // Null and empty values are both left out, so the link never carries empty parameters.
        if(!TextUtils.isEmpty(val)) {
            builder.appendQueryParameter(param, val);
        }
    }
}
