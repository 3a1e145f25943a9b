/*
 * Runs one client-side tournament of eight players over three knockout rounds. It keeps a bracket
 * of rounds and matches, merges server snapshots into it, drives the local player's screen flow
 * for each round, and submits that player's move. Server data arrives either from a ZoomChatClient
 * push session, for which this class is the GroupChatListener, or from periodic refresh calls, and
 * every snapshot passes through setTournamentData, which seats players, records scores and starts
 * the next game. A one-second timer posted to the UI thread drives the pause countdown, the
 * delayed network start, polling, the fallback when the push session goes silent, outgoing
 * heartbeats and registered listeners. Callers must invoke start() after construction, because
 * setGameState and the network only act while that timer runs; endTournament stops it.
 */
package com.meldelix.scramble.appmodel.tournaments;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.GroupChatListener;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ZoomChatClient;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.tournaments.TournamentMatchFinishedEvent;
import com.meldelix.scramble.events.tournaments.TournamentMatchUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentPlayerJoinedMatchEvent;
import com.meldelix.scramble.events.tournaments.TournamentPlayerUpdateEvent;
import com.meldelix.scramble.events.tournaments.TournamentRoundCompleteEvent;
import com.meldelix.scramble.events.tournaments.TournamentRoundUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentServerInactiveEvent;
import com.meldelix.scramble.events.tournaments.TournamentStateChangedEvent;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class TournamentManager implements GroupChatListener {

	// online states
	public static final byte STATE_BRACKET = 0;
	/**
	 * Screen states; advanceToNextGameState walks them in the order round start, boost selection,
	 * game board, send move, and then back to bracket.
	 */
	public static final byte STATE_ROUND_START = 1;
	public static final byte STATE_BOOST_SELECTION = 2;
	public static final byte STATE_GAME_BOARD = 3;
	public static final byte STATE_SEND_MOVE = 4;

	/**
	 * Round indexes also index mTournamentRounds, mRoundGameIds and each player's per-round seat,
	 * score and word arrays.
	 */
	public static final int ROUND_ONE = 0;
	public static final int ROUND_TWO = 1;
	public static final int ROUND_THREE = 2;
	public static final int NUMBER_OF_ROUNDS = 3;
	/**
	 * Each round halves the field: 4 matches seat all eight players, 2 seat the four winners and 1
	 * seats the final pair, matching the counts the constructor builds the rounds with.
	 */
	private static final int NUMBER_OF_MATCHES_ROUND_1 = 4;
	private static final int NUMBER_OF_MATCHES_ROUND_2 = 2;
	private static final int NUMBER_OF_MATCHES_ROUND_3 = 1;
	public static final int NUMBER_OF_PLAYERS_IN_TOURNAMENTS = 8;
	public static final int NUMBER_OF_PLAYERS_PER_MATCH = 2;

	private static final String LOG_TAG = TournamentManager.class.getSimpleName();

	/**
	 * Indexed by the state bytes above; getStateIdentifier clamps out-of-range values into 0..4
	 * before the lookup.
	 */
	private static final String[] STATE_IDENTIFIERS = new String[] { "state_bracket", "state_round_start",
			"state_boost_selection", "state_game_board", "state_send_move" };

	/**
	 * The heartbeat period; the pause countdown, the network-start countdown and the poll
	 * frequency are all counted in these one-second ticks.
	 */
	private static final long HEART_BEAT_FREQ_MS = 1000L;
	private static final long RETRY_DELAY_MS = 3000L;
	/**
	 * A failed move send is retried up to this many times, so at most seven attempts reach the
	 * server, spaced RETRY_DELAY_MS apart after the first.
	 */
	private static final int RETRY_COUNT = 6;

	/**
	 * -1 until known; while it is negative, setTournamentData accepts data for any id and adopts
	 * it.
	 */
	long mTournamentId = -1;
	WFUser mCurrentUser;
	TournamentTable mTable;
	long[] mBotIds;
	/**
	 * Latest live update from each other player in the current round, keyed by user id; an entry
	 * is dropped once that player's score is recorded.
	 */
	public LongSparseArray<TournamentPlayerUpdate> mPlayerUpdates;
	private long mTournamentStartTimeMs;
	private long mRoundStartTimeMs;
	private boolean mZoomEnabled;
	/**
	 * Push silence longer than this switches to polling; zero when the push session is disabled.
	 */
	long mServerTimeoutMs;
	private int mDefaultPollFrequencySeconds;
	/**
	 * A heartbeat message is sent when nothing has been sent for this long; zero disables
	 * heartbeats.
	 */
	long mHeartbeatTimeoutMillis;

	private TournamentRound[] mTournamentRounds = new TournamentRound[3];
	private TournamentData mPendingData;
	/**
	 * The server's round index, -1 before the first snapshot; it differs from mCurrentGameRound,
	 * which only names the round whose game the local player is playing.
	 */
	private int mCurrentRound = -1;
	private byte mCurrentGameState;
	/**
	 * Game id started in each round; once set, a later snapshot cannot start another game for the
	 * same round.
	 */
	private long[] mRoundGameIds;
	/**
	 * Bag of bot-name indexes not yet used; only the first mBotRandomizerBagSize entries are live.
	 */
	private int[] mBotRandomizerBag;
	private int mBotRandomizerBagSize;
	private Random mBotNameRandomizer;
	private String[] mBotNames;
	private String[] mBotImagePaths;
	private String[] mCustomImagePaths;
	List<BoostType> mCurrentBoostList;
	private long mTournamentStartTimestamp = -1;
	// game state vars
	int mPauseTimeSeconds;
	/**
	 * Seconds until connectToServer runs; -1 means no start is scheduled.
	 */
	int mStartNetworkInSeconds;
	private TournamentBotStats mBotStats;

	/**
	 * Starts with empty rounds and keeps the given data as pending; that data is applied only when
	 * connectToServer runs.
	 */
	public TournamentManager(TournamentTable table, TournamentData data, WFUser currentUser, long[] botUserIds, int zoomTimeoutSeconds,
	        int pollingFreqSeconds, int heartBeatTimeoutSeconds, boolean logToCrashlytics) {
		mTournamentId = (data == null ? -1 : data.mId);
		mTable = table;
		mCurrentUser = currentUser;
		mBotIds = botUserIds;
		mZoomEnabled = zoomTimeoutSeconds > 0;
		mServerTimeoutMs = zoomTimeoutSeconds * 1000L;
		// The poll period never drops below two seconds, so a configured 0 or 1 becomes 2.
		mDefaultPollFrequencySeconds = Math.max(pollingFreqSeconds, 2);
		mHeartbeatTimeoutMillis = heartBeatTimeoutSeconds * 1000L;
		mPendingData = data;
		mBotRandomizerBag = new int[8];
		mFullLoggingEnabled = logToCrashlytics;

		mCurrentRound = -1;
		mTournamentRounds[0] = new TournamentRound(mTournamentId, 0, 4);
		mTournamentRounds[1] = new TournamentRound(mTournamentId, 1, 2);
		mTournamentRounds[2] = new TournamentRound(mTournamentId, 2, 1);
		mRoundGameIds = new long[3];
		mRoundGameIds[0] = mRoundGameIds[1] = mRoundGameIds[2] = -1;
		mBotNameRandomizer = new Random();
		mPauseTimeSeconds = mStartNetworkInSeconds = -1;
		mPollFrequencySeconds = -1;
		mSuccessfulPollCount = 0;
		mStartZoomAfterGoodPolls = -1;
		mTournamentStartTimeMs = System.currentTimeMillis();
		mRoundStartTimeMs = 0;
		mBotRandomizerBagSize = 0;
		mPlayerUpdates = new LongSparseArray<TournamentPlayerUpdate>();
		mHeartBeatListeners = new ArrayList<TournamentHeartBeatListener>();
		mCurrentBoostList = new ArrayList<BoostType>(6);
		mTournamentStartTimeMillis = System.currentTimeMillis();

		// Exactly eight default bot names are read from resources, one per possible seat, so the
		// array must hold at least that many entries.
		final TypedArray res = ScrambleApplication.getInstance().getResources().obtainTypedArray(R.array.tournament_bot_names);
		mBotNames = new String[NUMBER_OF_PLAYERS_IN_TOURNAMENTS];
		for (int i = 0; i < NUMBER_OF_PLAYERS_IN_TOURNAMENTS; i++) {
			mBotNames[i] = res.getString(i);
		}
		res.recycle();

		if (shouldLog()) {
			logD("tournament constructed, table = " + (mTable == null ? "?" : mTable.mName) + ", id = " + mTournamentId + ", player = "
			        + (mCurrentUser == null ? "?" : mCurrentUser.getUserId()));
		}
	}

	/**
	 * Applies custom bot names, bot images and background paths from the theme JSON.
	 * 
	 * @param jsonTheme
	 */
	public void setTheme(final JsonObject jsonTheme) {
		// Theme keys are 1-based: "bn1".."bn8" name and "b1".."b8" image the bots at indexes 0..7.
		// A missing or empty value keeps the default name and leaves that image path null.
		if (jsonTheme != null) {

			mBotImagePaths = new String[mBotNames.length];
			for (int i = 1; i <= NUMBER_OF_PLAYERS_IN_TOURNAMENTS; i++) {
				final String botName = JsonUtils.getStringOr(jsonTheme, "bn" + i, null);
				if (!TextUtils.isEmpty(botName)) {
					mBotNames[i - 1] = botName;
				}
				final String botImageFilePath = JsonUtils.getStringOr(jsonTheme, "b" + i, null);
				if (!TextUtils.isEmpty(botImageFilePath)) {
					mBotImagePaths[i - 1] = botImageFilePath;
				}
			}

			// Slots 0..3 hold the bracket, versus, power-up and game-board backgrounds, the order
			// getCustomBackgroundPath indexes by; missing keys give empty strings rather than
			// null.
			mCustomImagePaths = new String[4];
			mCustomImagePaths[3] = JsonUtils.getStringOrEmpty(jsonTheme, "gameboard");
			mCustomImagePaths[0] = JsonUtils.getStringOrEmpty(jsonTheme, "bracket");
			mCustomImagePaths[1] = JsonUtils.getStringOrEmpty(jsonTheme, "versus");
			mCustomImagePaths[2] = JsonUtils.getStringOrEmpty(jsonTheme, "powerup");

		}
	}

	/**
	 * Returns null only when no theme was applied; otherwise the index must be 0..3.
	 */
	public String getCustomBackgroundPath(byte backgroundIndex) {
		return mCustomImagePaths == null ? null : mCustomImagePaths[backgroundIndex];
	}

	/**
	 * The heartbeat must start first because setGameState ignores calls while no timer runs;
	 * startNetwork only schedules a connect, which the next tick performs.
	 */
	public void start() {
		startHeartBeatTimer();
		setGameState(STATE_BRACKET, "join");
		startNetwork();
	}

	public long getTournamentId() {
		return mTournamentId;
	}

	/**
	 * True from start() until the heartbeat is stopped, either by endTournament or when the final
	 * round completes.
	 */
	public boolean isTournamentAlive() {
		return mHeartBeatTimer != null && mHeartBeatRunnable != null;
	}

	/**
	 * True only once the server has reached the last round and that round reports itself complete.
	 */
	public boolean isTournamentComplete() {
		return mCurrentRound == ROUND_THREE && mTournamentRounds[ROUND_THREE].isComplete();
	}

	public boolean hasTournamentBegun() {
		return mCurrentRound >= 0;
	}

	/**
	 * Before any round data the user counts as alive; after that, alive means seated in the
	 * current round and either still playing or the winner of the match.
	 */
	public boolean isCurrentUserAlive() {
		if (mCurrentRound < 0) {
			return true;
		}

		if (mCurrentRound > ROUND_THREE) {
			return false;
		}

		TournamentMatch match = mTournamentRounds[mCurrentRound].getMatchForUser(mCurrentUser);
		return match != null && (!match.isMatchComplete() || match.isWinner(mCurrentUser));
	}

	public int getCurrentPlayerScore() {
		return getPlayerScore(mCurrentUser);
	}

	/**
	 * Reads the round the local game belongs to, not the server's round, so -1 comes back whenever
	 * no game is active.
	 */
	private int getPlayerScore(WFUser user) {
		if (mCurrentGameRound < 0 || mCurrentGameRound > ROUND_THREE) {
			return -1;
		} else {
			final TournamentMatch match = mTournamentRounds[mCurrentGameRound].getMatchForUser(user);
			return match == null ? -1 : match.getPlayerScore(user);
		}
	}

	public TournamentTable getTournamentTable() {
		return mTable;
	}

	public int getFirstPlacePayout() {
		return mTable.mWinnerReward;
	}

	public int getSecondPlacePayout() {
		return mTable.mLoserReward;
	}

	public int getPauseTimeRemaining() {
		return mPauseTimeSeconds;
	}

	public byte getGameState() {
		return mCurrentGameState;
	}

	/**
	 * Does nothing unless the heartbeat runs. States that have no current game, or whose user is
	 * eliminated, fall back to the bracket by recursing, so a call can end in a different state
	 * than the one requested.
	 */
	public void setGameState(final byte newGameState, final String caller) {
		if (isTournamentAlive()) {
			if (shouldLog())
				logD("set game state to " + newGameState + " " + getStateIdentifier(newGameState) + " (old = "
						+ getStateIdentifier(mCurrentGameState) + ", source = " + caller + ")");
			// Every transition first halts the countdown, and each state that needs one restarts
			// it with its own duration.
			stopPauseTimer(false);
			mCurrentGameState = newGameState;
			switch (mCurrentGameState) {
			case STATE_BRACKET:
				notifyUIOnStateChange();
				break;
			case STATE_ROUND_START:
				// With nothing to play, the round's matches are still marked as playing so the
				// bracket shows the round in progress.
				if (null == mCurrentGame || !isCurrentUserAlive()) {
					setMatchesAsPlaying(mCurrentRound);
					setGameState(STATE_BRACKET, "roundStartNoGame");
				} else {
					startPauseTimer(true);
					notifyUIOnStateChange();
				}
				break;
			case STATE_BOOST_SELECTION:
				if (null == mCurrentGame || !isCurrentUserAlive()) {
					setGameState(STATE_BRACKET, "boostNoGame");
				} else {
					startPauseTimer(true);
					// mark the round's matches as playing once boost selection starts
					setMatchesAsPlaying(mCurrentRound);
					notifyUIOnStateChange();
				}
				break;
			case STATE_GAME_BOARD:
				if (null == mCurrentGame || !isCurrentUserAlive()) {
					setGameState(STATE_BRACKET, "gameboardNoGame");
				} else {
					// The game manager is created off the UI thread; the countdown, the mega items
					// and the ticket charge only happen once it exists.
					new BackgroundTask<Void, Boolean>() {
						@Override
						protected Boolean doInBackground(final Void... args) {
							// init the game manager for the current game
							return ManagerRegistry.getGameCenter().createAndSetGameManager(mCurrentGame, mCurrentUser, getOpponent(mCurrentUser),
							        true, -1);
						}

						@Override
						protected void onPostExecute(final Boolean createdAndSet) {
							// On success the pause timer limits how long the user can play before
							// the move is sent.
							if (Boolean.TRUE == createdAndSet) {
								startPauseTimer(true);

								consumeMegaInventoryItems();

								// charge tickets for the equipped boosts
								int ticketCost = ScrambleAppConfig.getBoostCostForNumberSlots(BoostType.getNumberStandardUsed(mCurrentBoostList));
								ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.BoostSelection, -ticketCost);
								notifyUIOnStateChange();
							} else {
								// no game manager, go straight to sending the move
								setGameState(STATE_SEND_MOVE, "gameboardNoGameManager");
							}
						}
					}.executePooled();
				}
				break;
			// After the move is sent, advancing from STATE_SEND_MOVE falls into the default
			// branch, so the flow returns to the bracket.
			case STATE_SEND_MOVE:
				endCurrentPlayerTurn();
				advanceToNextGameState();
				break;
			default:
				notifyUIOnStateChange();
				break;
			}
		}
	}

	final void notifyUIOnStateChange() {
		EventBus.getDefault().post(getCurrentStateEvent());
	}

	/**
	 * A live user gets the game round, the boosts and the remaining seconds, or -1 if the
	 * countdown is off; an eliminated user gets the server round and no boosts.
	 */
	public TournamentStateChangedEvent getCurrentStateEvent() {
		return isCurrentUserAlive() ? new TournamentStateChangedEvent(mTournamentId, mCurrentGameRound, mCurrentGameState, true, mCurrentBoostList,
				mPauseTimerEnabled ? mPauseTimeSeconds : -1) : new TournamentStateChangedEvent(mTournamentId, mCurrentRound, mCurrentGameState, false,
				null, -1);
	}

	/**
	 * Running ticket total for the tournament, added to on each move sent and used in the
	 * net-worth analytics when the player's run ends.
	 */
	private int mNumberTicketsUsed = 0;

	/**
	 * Running total of mega power-ups, reported with the end-of-run analytics.
	 */
	private int mNumberMegaPowerUpsUsed = 0;

	/**
	 * Uses up the mega freeze and mega inspire items chosen for the current game id and reports
	 * the selection; skipped when there is no current game.
	 */
	final void consumeMegaInventoryItems() {
		if (null != mCurrentGame) {
			// mark the power up as used
			final int megaFreezes = BoostType.getNumberUsed(mCurrentBoostList, BoostType.MegaFreeze);
			ManagerRegistry.getInventoryCenter().useMegaFreeze(megaFreezes, mCurrentGame.getGameId());
			final int megaInspires = BoostType.getNumberUsed(mCurrentBoostList, BoostType.MegaInspire);
			ManagerRegistry.getInventoryCenter().useMegaInspire(megaInspires, mCurrentGame.getGameId());
			ztrackBoostSelection(megaFreezes, megaInspires);
		}
	}

	/**
	 * Sends two events: the slot count with its ticket cost, then the mega freeze and mega inspire
	 * counts.
	 */
	private void ztrackBoostSelection(int megaFreezes, int megaInspires) {
		if (mTable != null) {
			String tournamentLevel = String.valueOf(ManagerRegistry.getTournamentCenter().getAdjustedLevel());
			int numNormalEquipped = BoostType.getNumberStandardUsed(mCurrentBoostList);
			int ticketCost = ScrambleAppConfig.getBoostCostForNumberSlots(numNormalEquipped);

			Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SINK, ScrambleAnalytics.ZtKingdom.TOURNAMENTS, ScrambleAnalytics.ZtPhylum.EQUIP_SLOT,
			        mTable.mName, tournamentLevel, String.valueOf(numNormalEquipped), ticketCost, null);
			Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SINK, ScrambleAnalytics.ZtKingdom.TOURNAMENTS, ScrambleAnalytics.ZtPhylum.MEGA_POWER_UPS,
			        mTable.mName, tournamentLevel, String.valueOf(megaFreezes), megaInspires, null);
			mNumberMegaPowerUpsUsed += megaFreezes + megaInspires;
		}
	}

	/**
	 * Called when the pause countdown expires and after a move is sent; BRACKET and SEND_MOVE both
	 * lead to BRACKET.
	 */
	final void advanceToNextGameState() {
		if (shouldLog()) {
			logD("advance game state (state = " + mCurrentGameState + ")");
		}

		switch (mCurrentGameState) {
		case STATE_ROUND_START:
			setGameState(STATE_BOOST_SELECTION, "advance");
			break;
		case STATE_BOOST_SELECTION:
			setGameState(STATE_GAME_BOARD, "advance");
			break;
		case STATE_GAME_BOARD:
			setGameState(STATE_SEND_MOVE, "advance");
			break;
		default:
			setGameState(STATE_BRACKET, "advance");
			break;
		}
	}

	/**
	 * Re-enables the countdown. With resetIfStarted the duration is reloaded for the current
	 * state; otherwise a countdown already running keeps its remaining seconds.
	 */
	public void startPauseTimer(final boolean resetIfStarted) {
		boolean alreadyStarted = mPauseTimerEnabled;
		mPauseTimerEnabled = true;
		if (resetIfStarted) {
			resetPauseTimer();
		}
		if (shouldLog()) {
			if (!alreadyStarted) {
				logD("start pause timer (state = " + mCurrentGameState + ", time remaining = " + mPauseTimeSeconds + " s)");
			} else if (resetIfStarted) {
				logD("reset pause timer (state = " + mCurrentGameState + ", time remaining = " + mPauseTimeSeconds + " s)");
			}
		}
	}

	/**
	 * Disabling only stops the heartbeat from decrementing; the remaining seconds are kept unless
	 * a reset is asked for.
	 */
	public void stopPauseTimer(final boolean reset) {
		boolean alreadyStopped = !mPauseTimerEnabled;
		mPauseTimerEnabled = false;
		if (reset) {
			resetPauseTimer();
		}
		if (shouldLog()) {
			if (!alreadyStopped) {
				logD("stop pause timer (state = " + mCurrentGameState + ", time remaining = " + mPauseTimeSeconds + " s)");
			} else if (reset) {
				logD("stop and reset pause timer (state = " + mCurrentGameState + ", time remaining = " + mPauseTimeSeconds + " s)");
			}
		}
	}

	/**
	 * Durations depend on mCurrentGameState, so callers set the state before resetting: 20 seconds
	 * for round start and 30 for all other states.
	 */
	public void resetPauseTimer() {
		switch (mCurrentGameState) {
		case STATE_ROUND_START:
			mPauseTimeSeconds = 20;
			break;
		case STATE_BOOST_SELECTION:
			mPauseTimeSeconds = 30;
			break;
		case STATE_GAME_BOARD:
			mPauseTimeSeconds = 30;
			break;
		default:
			mPauseTimeSeconds = 30;
			break;
		}
	}

	public int getCurrentRound() {
		return mCurrentRound;
	}

	/**
	 * Only one refresh runs at a time: mRefreshing stays set until the callback runs, so heartbeat
	 * ticks that fall during a slow call skip their poll.
	 */
	public void refreshTournament(final Context context) {
		if (!mRefreshing) {
			if (shouldLog()) {
				logD("refreshing tournament");
			}

			mRefreshing = true;
			final long moveStartTime = System.currentTimeMillis();
			ManagerRegistry.getFriendsManager().refreshTournament(context, mTournamentId, mBotIds, new WFDefaultRemoteServiceCallback<TournamentData, Void>(context, null) {
				@Override
				public void onComplete(final int statusCode, final TournamentData result) {
					if (shouldLog()) {
						logD("refresh tournament succeeded (" + (System.currentTimeMillis() - moveStartTime) + " ms)");
					}
					mRefreshing = false;
					setTournamentData(result, "poll");

					// restart zoom once enough polls have succeeded
					mSuccessfulPollCount++;
					// For example, after onDisconnected the threshold is 3, so the third
					// successful poll ends polling and reopens the session; a threshold of -1 or 0
					// never triggers this.
					if (mStartZoomAfterGoodPolls > 0 && mSuccessfulPollCount >= mStartZoomAfterGoodPolls) {
						if (shouldLog()) {
							logD("polling done, restarting zoom if necessary");
						}
						stopPolling();
						startZoomSession();
					}
				}

				@Override
				public void onPostExecute(final int statusCode, final TournamentData result) {
				}

				@Override
				public void onError(final int statusCode, final WFRemoteServiceErrorCode errorCode, final String errDescription) {
					if (shouldLog()) {
						logD("refresh tournament failed: " + errDescription);
					}
					// Failure clears the guard so the next poll tick can try again, and the UI is
					// told the server seems inactive.
					mRefreshing = false;
					EventBus.getDefault().post(new TournamentServerInactiveEvent(false));
				}
			}, ThreadMode.BackgroundThreadCallbackToUI);
		}
	}

	/**
	 * Rounds are scanned from the final backwards, so the opponent from the user's latest match is
	 * returned.
	 */
	public WFUser getOpponent(final WFUser user) {
		for (int i = mTournamentRounds.length - 1; i >= 0; i--) {
			TournamentMatch match = mTournamentRounds[i].getMatchForUser(user);
			if (match != null) {
				return match.getOpponent(user);
			}
		}
		return null;
	}

	public TournamentMatch getTournamentMatch(int round, int index) {
		return mTournamentRounds[round].getMatchAtIndex(index);
	}

	public TournamentMatch getMatchForUser(final int round, final WFUser user) {
		return mTournamentRounds[round].getMatchForUser(user);
	}

	public TournamentMatch getMatchForCurrentUser(final int round) {
		// A round index past the last round gives null rather than failing.
		return round < mTournamentRounds.length ? mTournamentRounds[round].getMatchForUser(getCurrentPlayer()) : null;
	}

	public boolean areAllPlayersSeatedForRound(final int round) {
		return mTournamentRounds[round].areAllMatchesFull();
	}

	/**
	 * Merges one server snapshot. The order matters: players are merged and seated before scores
	 * are set, scores can complete matches and seat winners, and only then can a new game start
	 * for the current round.
	 */
	final void setTournamentData(final TournamentData tournamentData, final String source) {
		if (tournamentData == null || mTable == null) {
			return;
		}

		// Any snapshot received counts as server contact and restarts the silence window, even if
		// the id check below rejects it.
		mLastServerMessageMs = System.currentTimeMillis();

		// The first positive start timestamp seen is kept, and later values are ignored.
		if (mTournamentStartTimestamp <= 0) {
			mTournamentStartTimestamp = tournamentData.mTournamentStartTimestamp;
		}

		// ignore data for a different tournament
		if (mTournamentId >= 0 && mTournamentId != tournamentData.mId) {
			if (shouldLog()) {
				logW("tournament id mismatch (expected = " + mTournamentId + ", given = " + tournamentData.mId + "), ignoring data");
			}
			return;
		}

		final long start = System.currentTimeMillis();

		if (shouldLog()) {
			logD("*** updating tournament data (source = " + source + ") ***");
		}

		// Adopts the id, which matters when it was still -1.
		long id = mTournamentId = tournamentData.mId;

		// handle round transitions
		final int oldRound = mCurrentRound;
		mCurrentRound = tournamentData.mRound;

		// Only a change of round resets the round clock used for elapsed-time logging.
		if (oldRound != mCurrentRound) {
			if (shouldLog())
				logD("id = " + id + ", advancing to round " + mCurrentRound);
			mRoundStartTimeMs = System.currentTimeMillis();
		} else {
			if (shouldLog())
				logD("id = " + id + ", round = " + mCurrentRound);
		}

		// loop through all players from all rounds, put them into their
		// right rounds and right seats
		final ArrayList<TournamentPlayer> allPlayers = tournamentData.mPlayers;
		final int numPlayers = allPlayers == null ? 0 : allPlayers.size();
		if (shouldLog()) {
			logD("received " + numPlayers + " players");
		}
		// Each incoming player is swapped for the already seated instance, updated in place, so
		// the objects held by matches in every round stay the same.
		for (int i = 0; i < numPlayers; i++) {
			final TournamentPlayer player = getMasterPlayer(allPlayers.get(i));
			if (shouldLog()) {
				logD("player " + i + ": " + player + ", elo = " + player.mSkillRating + ", seats = [" + player.mSeats[0] + " " + player.mSeats[1]
				        + " " + player.mSeats[2] + "], scores = [" + player.mScores[0] + " " + player.mScores[1] + " " + player.mScores[2]
				        + "] + words = [" + player.mWords[0] + " " + player.mWords[1] + " " + player.mWords[2] + "]");
			}
			detectAndAdjustBotPlayer(player);
			seatUser(player);
			setUserScores(player);
		}
		// unseat initial players that weren't sent by server
		if (mCurrentRound <= 0) {
			// Only up to the first round is the server's player list taken as the full roster, so
			// round-one seats missing from it are freed.
			unseatInitialPlayers(allPlayers);
		}

		// Jumping past a round boundary means some score updates were never seen; zeros are filled
		// in so those matches can complete and winners advance.
		if (oldRound >= 0 && oldRound < mCurrentRound) {
			// advancing to a future round, set missing scores as 0s for prior rounds
			if (setMissingScoresForOldRounds(mCurrentRound)) {
				if (shouldLog()) {
					logW("moving to round " + mCurrentRound + ", but at least one prior round is incomplete");
				}
			}

			// the current player has already lost but the new round is fully seated
			if (!isCurrentUserAlive() && areAllPlayersSeatedForRound(mCurrentRound)) {
				if (shouldLog()) {
					logD("round " + mCurrentRound + " has started but current player has already lost");
				}
				// The user is eliminated, so this state falls straight back to the bracket,
				// marking the new round's matches as playing on the way.
				setGameState(TournamentManager.STATE_ROUND_START, "roundStartDead");
			}
		}

		// begin new games if possible
		startRoundGameIfPossible(tournamentData);

		if (shouldLog()) {
			logD("*** done updating tournament data (source = " + source + ", " + (System.currentTimeMillis() - start) + " ms) ***");
		}
	}

	/**
	 * Rounds out of range, such as -1 before data arrives, are ignored.
	 */
	private void setMatchesAsPlaying(int round) {
		if (round >= 0 && round <= ROUND_THREE) {
			mTournamentRounds[round].setMatchesAsPlaying();
			EventBus.getDefault().post(new TournamentRoundUpdatedEvent(round));
		}
	}

	/**
	 * Starts at most one game at a time, for the server's current round, and only when the local
	 * player's match there is full and has no score yet for them.
	 */
	private void startRoundGameIfPossible(final TournamentData tournamentData) {
		if (shouldLog()) {
			final int numGames = tournamentData.mGames == null ? 0 : tournamentData.mGames.size();
			logD("received " + numGames + " games");
			for (int i = 0; i < numGames; i++) {
				final TournamentGame game = tournamentData.mGames.get(i);
				logD("game " + i + ": " + game.getGameId() + ", round = " + game.mRound + ", creator = " + game.getCreatedByUserId() + ", opponent = "
				        + game.getOpponentId());
			}
		}

		if (mCurrentGame == null) {
			TournamentPlayer player = getCurrentPlayer();
			TournamentGame game = tournamentData.getGameForPlayer(player, mCurrentRound);
			if (game != null) {
				TournamentMatch match = (mCurrentRound >= 0 && mCurrentRound <= ROUND_THREE ? mTournamentRounds[mCurrentRound].getMatchForUser(player)
				        : null);
				if (match == null) {
					if (shouldLog()) {
						logW("found game for " + player + " but can't find match for round " + mCurrentRound);
					}
				} else if (!match.isMatchFull()) {
					if (shouldLog()) {
						logW("found game for " + player + " but match is not full for round " + mCurrentRound);
					}
				} else if (match.getPlayerScore(player) < 0) {
					// no score yet for this round, so the game can start
					if (mRoundGameIds[mCurrentRound] >= 0) {
						if (shouldLog()) {
							logW("found game " + game.getGameId() + " for " + player + ", but game has already been recorded for round "
							        + mCurrentRound);
						}
					} else {
						if (shouldLog()) {
							logD("game " + game.getGameId() + " for round " + mCurrentRound + " has started");
						}
						// Records the game and resets all per-game move state before entering
						// round start, whose state event reaches the UI.
						mRoundGameIds[mCurrentRound] = game.getGameId();
						mCurrentGame = game;
						mCurrentGameRound = mCurrentRound;
						mCurrentBoostList.clear();
						mSentMoveScore = -1;
						mSentMoveTime = -1;
						mSentMoveError = null;
						// Bot stats are rebuilt for each game from the human players seated in
						// round one.
						mBotStats = new TournamentBotStats(getHumanPlayers(), mTable.mName);
						setGameState(TournamentManager.STATE_ROUND_START, "roundStartAlive");
					}
				}
			}
		}
	}

	/**
	 * Only bots still carrying the server's default name are renamed, so each bot is renamed at
	 * most once; the name, image and level come from a random draw without repeats.
	 */
	private void detectAndAdjustBotPlayer(final TournamentPlayer player) {
		if (player.isBotPlayer() && player.isDefaultBotName()) {
			try {
				// Without a seated human the level is unknown, so the bot keeps its default
				// identity until a later update.
				final int botLevel = getAveragePlayerLevel();
				if (botLevel < 0) {
					return;
				}
				// An empty bag is refilled with every name index, so names repeat only after all
				// eight have been used.
				if (mBotRandomizerBagSize == 0) {
					mBotRandomizerBagSize = mBotNames.length;

					for (int i = 0; i < mBotRandomizerBagSize; i++) {
						mBotRandomizerBag[i] = i;
					}
				}

				// Draws without replacement: with size 8 and drawn slot 3, name index 3 is used,
				// the size becomes 7, and slots 4..7 shift down to 3..6.
				int botIndexCandidate = mBotNameRandomizer.nextInt(mBotRandomizerBagSize);
				int regularBotIndex = mBotRandomizerBag[botIndexCandidate];
				mBotRandomizerBagSize--;
				System.arraycopy(mBotRandomizerBag, botIndexCandidate + 1, mBotRandomizerBag, botIndexCandidate, mBotRandomizerBagSize
				        - botIndexCandidate);

				player.setName(mBotNames[regularBotIndex]);

				// use the theme's image for this bot if the theme provided one
				player.mImagePath = mBotImagePaths == null ? null : mBotImagePaths[regularBotIndex];

				// The bundled image resource uses the same index as the name, so each bot's
				// picture matches its name; it is -1 if the array has no entry there.
				final TypedArray botImageResIds = ScrambleApplication.getInstance().getResources().obtainTypedArray(R.array.tournament_bot_images);
				player.mImageResId = botImageResIds.getResourceId(regularBotIndex, -1);
				botImageResIds.recycle();

				player.setBotLevel(botLevel);

				if (shouldLog()) {
					logD("new bot detected, identity changed to " + player + " (bot names remaining = " + mBotRandomizerBagSize + ")");
				}
			} catch (Exception ex) {
				if (shouldLog()) {
					logE("new bot detected, but could not change it's identity", ex);
				}
			}
		}
	}

	/**
	 * Integer mean of the human levels in round one; for example, levels 10, 13 and 14 give 37 / 3
	 * = 12. Returns -1 when no human is seated.
	 */
	private int getAveragePlayerLevel() {
		int levelSum = 0;
		int numPlayerSeen = 0;
		TournamentRound round = mTournamentRounds[0];
		for (int i = 0; i < NUMBER_OF_PLAYERS_IN_TOURNAMENTS; i++) {
			final TournamentPlayer player = round.getUser(i);
			if (player != null && !player.isBotPlayer()) {
				levelSum += player.getLevel();
				numPlayerSeen++;
			}
		}
		return numPlayerSeen == 0 ? -1 : levelSum / numPlayerSeen;
	}

	/**
	 * A negative seat means the player has no seat in that round yet.
	 */
	private void seatUser(final TournamentPlayer player) {
		if (player == null) {
			return;
		}

		if (player.mSeats[0] >= 0) {
			seatPlayer(player, ROUND_ONE, player.mSeats[0], true);
		}
		if (player.mSeats[1] >= 0) {
			seatPlayer(player, ROUND_TWO, player.mSeats[1], true);
		}
		if (player.mSeats[2] >= 0) {
			seatPlayer(player, ROUND_THREE, player.mSeats[2], true);
		}
	}

	/**
	 * Each seated round-one player is looked up in the server's list by user id; a player who is
	 * missing is dropped from the seat and the match update is posted.
	 */
	private void unseatInitialPlayers(final ArrayList<TournamentPlayer> allPlayers) {
		// unseat players in round 0 that the server didn't send (i.e. dropped players)
		for (int i = NUMBER_OF_PLAYERS_IN_TOURNAMENTS - 1; i >= 0; i--) {
			final TournamentPlayer player = mTournamentRounds[0].getUser(i);
			if (player != null) {
				boolean exists = false;
				for (int p = allPlayers.size() - 1; p >= 0; p--) {
					if (allPlayers.get(p).getUserId() == player.getUserId()) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					if (shouldLog()) {
						logD("dropped player " + player + " in round 0 seat " + i);
					}
					TournamentMatch match = mTournamentRounds[0].dropUser(i);
					EventBus.getDefault().post(new TournamentMatchUpdatedEvent(match));
				}
			}
		}
	}

	/**
	 * Seating the same user id again is a no-op. A different occupant is replaced only when
	 * replaceExisting is true, which server data uses and the local promotion of winners does not.
	 */
	private void seatPlayer(final TournamentPlayer player, final int round, final int seat, final boolean replaceExisting) {
		TournamentPlayer user = mTournamentRounds[round].getUser(seat);
		if (user != null) {
			if (user.getUserId() == player.getUserId()) {
				// already seated here, no op
				return;
			}
			if (!replaceExisting) {
				if (shouldLog())
					logW("can't seat player " + player + " in round " + round + " seat " + seat + " cuz seat already occupied by " + user);
				return;
			}
			if (shouldLog()) {
				logW("replacing existing player " + user + " in round " + round + " seat " + seat + " by " + player);
			}
		} else {
			if (shouldLog()) {
				logD("seated new player " + player + " in round " + round + " seat " + seat);
			}
		}

		// use the local user's name and image for the current player
		if (player.getUserId() == mCurrentUser.getUserId()) {
			player.setFirstName(mCurrentUser.getFirstName());
			player.setLastName(mCurrentUser.getLastName());
			player.setGwfImageUrl(mCurrentUser.getGwfImageUrl());
		}

		// The round's seatUser returns the match that now holds the player, which is then sent out
		// in a join event.
		TournamentMatch match = mTournamentRounds[round].seatUser(player, seat);
		if (shouldLog()) {
			if (match.isMatchFull()) {
				logD("match with " + match.mPlayerOne + " vs " + match.mPlayerTwo + " is filled");
				if (mTournamentRounds[round].areAllMatchesFull()) {
					logD("round " + round + " is filled");
				}
			}
		}
		EventBus.getDefault().post(new TournamentPlayerJoinedMatchEvent(match, player));
	}

	/**
	 * Called when a move will not be accepted; it refunds exactly the tickets recorded on the
	 * move.
	 */
	final void handleSendMoveFailure(final SubmittableMove submittableMove) {
		EventBus.getDefault().post(new TournamentServerInactiveEvent(true));
		// refund the tickets spent on boosts
		ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.BoostRefund, submittableMove.mTicketsUsed);
	}

	/**
	 * Without a table nothing happens, and a second call after the heartbeat has stopped does
	 * nothing either, so teardown, the score fill and the leave run once.
	 */
	public void endTournament(final boolean singlePlayerForfeit) {
		if (mTable == null) {
			return;
		}

		if (isTournamentAlive()) {
			if (shouldLog()) {
				logD("killing tournament " + mTournamentId + " (resign = " + singlePlayerForfeit + ")");
			}

			stopPauseTimer(false);
			stopHeartBeatTimer();
			stopNetwork();
			mHeartBeatListeners.clear();

			// Passing the next round fills zeros for every unscored seat up to and including the
			// current round.
			setMissingScoresForOldRounds(mCurrentRound + 1);
			// A failed leave is retried once, after RETRY_DELAY_MS.
			leaveTournament(ScrambleApplication.getInstance(), mTournamentId, 0);

			if (singlePlayerForfeit) {
				Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.TOURNAMENTS, ScrambleAnalytics.ZtPhylum.RESIGN,
				        (mTable == null ? null : mTable.mName), getRoundIdentifier(mCurrentRound), null, 0, null);
			}

			if (shouldLog()) {
				logD("tournament " + mTournamentId + " killed");
			}

			clearLogLines();
		}
	}

	/**
	 * Sends the game manager's move when it belongs to a tournament game and has state, and
	 * otherwise an empty move scoring 0; the game is exited either way.
	 */
	private void endCurrentPlayerTurn() {
		if (mTable != null && isTournamentAlive()) {
			if (shouldLog()) {
				logD("ending current player's turn now");
			}
			if (mCurrentGame != null) {
				final GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
				if (gm != null && gm.isTournamentGame() && gm.mGameState != null) {
					sendMoveToServer(ScrambleApplication.getInstance(), mCurrentGameRound, mCurrentGame.getGameId(), gm.mGameState.mMove);
				} else {
					// no usable game state, send an empty move
					sendMoveToServer(ScrambleApplication.getInstance(), mCurrentGameRound, mCurrentGame.getGameId(), new ScrambleMove(0, 0, 0, null,
					        0, null, null, 0, 0));
				}
			} else {
				if (shouldLog()) {
					logD("can't send move since there's no current game");
				}
			}

			ManagerRegistry.getGameCenter().exitCurrentGame();
		}
	}

	public static String getRoundIdentifier(final int round) {
		final String[] ROUND_IDENTIFIERS = new String[] { "quarterfinals", "semifinals", "finals" };
		// Clamps to 0..2, so -1 gives "quarterfinals" and 5 gives "finals".
		return ROUND_IDENTIFIERS[Math.min(Math.max(round, ROUND_ONE), ROUND_THREE)];
	}

	public static String getStateIdentifier(final byte state) {
		return STATE_IDENTIFIERS[Math.min(Math.max(state, STATE_BRACKET), STATE_SEND_MOVE)];
	}

	/**
	 * A first call with initialDelay 0 retries once with RETRY_DELAY_MS. That retry has a positive
	 * delay, so a second failure gives up, making two attempts at most.
	 */
	final void leaveTournament(final Context context, final long tournamentId, final long initialDelay) {
		if (shouldLog()) {
			logD("sending leave command for tournament " + tournamentId);
		}

		ManagerRegistry.getFriendsManager().leaveTournament(context, tournamentId, new WFDefaultRemoteServiceCallback<Void, Void>(null, null) {

			@Override
			public void onComplete(final int statusCode, final Void result) {
				if (shouldLog()) {
					logD("send leave tournament " + tournamentId + " succeeded");
				}
			}

			@Override
			public void onPostExecute(final int statusCode, final Void result) {
			}

			@Override
			public void onError(final int statusCode, final WFRemoteServiceErrorCode errorCode, final String errDescription) {
				if (shouldLog()) {
					logD("send leave tournament " + tournamentId + " failed: " + errDescription);
				}

				if (initialDelay <= 0) {
					if (shouldLog()) {
						logD("retrying send leave tournament");
					}
					leaveTournament(context, tournamentId, RETRY_DELAY_MS);
				} else {
					if (shouldLog()) {
						logD("giving up on send leave tournament");
					}
				}
			}
		}, initialDelay, ThreadMode.BackgroundThreadCallbackToUI);
	}

	/**
	 * Does nothing when the current player's match already holds their score, so this sends a move
	 * at most once per round.
	 */
	private void sendMoveToServer(final Context context, final int round, final long gameId, final ScrambleMove move) {
		if (move == null) {
			return;
		}

		final TournamentPlayer player = getCurrentPlayer();
		if (player == null) {
			return;
		}

		// Tickets are counted even when no match is found or the send is skipped below.
		mNumberTicketsUsed += move.getEnergyUsed();

		// player match for round
		final TournamentMatch match = mTournamentRounds[round].getMatchForUser(player);
		if (match == null) {
			if (shouldLog()) {
				logD("can't find match for player " + player + " in round " + round + " (can't send move)");
			}
		} else {
			// player score for round
			int playerScore = match.getPlayerScore(player);
			if (playerScore >= 0) {
				if (shouldLog()) {
					logW("presend score (" + player + " m " + move.mScore + " s " + playerScore + " r " + round + " i " + mTournamentId + " g " + gameId
					        + ")");
				}
				return;
			}

			// mSentMoveScore marks that a move was attempted, while mSentMoveTime stays -1 until
			// the server confirms it; the zero-score check relies on both.
			mSentMoveScore = move.mScore;
			mSentMoveTime = -1;
			mSentMoveError = null;

			if (shouldLog()) {
				logD("sending move for player " + player + " (round = " + round + ", score = " + move.mScore + ", boost cost = " + move.getEnergyUsed()
				        + ", game id = " + gameId + ")");
			}

			// The flag is a bit set holding the player's number in the match; setUserScore clears
			// the same bit when the score arrives.
			match.mSendingMove |= match.getPlayerNumber(player);
			EventBus.getDefault().post(new TournamentMatchUpdatedEvent(match));

			// The move is serialized on a pool thread and sent from the callback.
			new BackgroundTask<Void, SubmittableMove>() {
				@Override
				protected SubmittableMove doInBackground(final Void... args) {
					return new SubmittableMove(context, player, round, 0, ScrambleMove.serializeToString(move, true), gameId,
					        move.getEnergyUsed());
				}

				@Override
				protected void onPostExecute(final SubmittableMove submittableMove) {
					sendMove(submittableMove);
				}
			}.executePooled();
		}
	}

	/**
	 * The first attempt goes at once and each retry after RETRY_DELAY_MS. A failure is final when
	 * a score already exists or the server reports a failed precondition or an invalid move; other
	 * errors retry until mRetryCount passes RETRY_COUNT. Each final failure refunds the tickets.
	 */
	final void sendMove(final SubmittableMove submittableMove) {
		ManagerRegistry.getFriendsManager().sendMove(submittableMove.mContext, submittableMove.mMoveType, 0, 0, 0, 0, submittableMove.mMoveText,
		        submittableMove.mGameId, 0, 0, 0, null, new WFDefaultRemoteServiceCallback<WFMove, Void>(submittableMove.mContext, null) {
			        @Override
			        public void onComplete(final int statusCode, final WFMove result) {
				        if (shouldLog()) {
					        logD("send " + (submittableMove.mMoveType == 0 ? "move" : "resign") + " for player " + submittableMove.mPlayer
					                + " succeeded, meta move = " + result.metaMove());
				        }
				        mSentMoveTime = System.currentTimeMillis();
				        mSentMoveError = null;
			        }

			        @Override
			        public void onPostExecute(final int statusCode, final WFMove result) {
			        }

			        @Override
			        public void onError(final int statusCode, final WFRemoteServiceErrorCode errorCode, final String errDescription) {
				        // The last error is kept for the zero-score report.
				        mSentMoveError = errorCode;

				        if (shouldLog()) {
					        logW("send " + (submittableMove.mMoveType == 0 ? "move" : "resign") + " for player " + submittableMove.mPlayer
					                + " failed: " + errDescription);
				        }

				        // A score that arrived in the meantime means the server has settled the
				        // round, so retrying is pointless.
				        final int playerScore = getPlayerScore(submittableMove.mPlayer, submittableMove.mRound);
				        if (playerScore >= 0) {
					        if (shouldLog()) {
						        logD("not retrying send " + (submittableMove.mMoveType == 0 ? "move" : "resign") + " for player "
						                + submittableMove.mPlayer + " (already have score of " + playerScore + " for round " + submittableMove.mRound
						                + ")");
					        }
					        mSentMoveTime = -1;
					        if (shouldLog())
						        logW("send fail (" + submittableMove.mPlayer + " e " + errorCode + " s " + playerScore + " r " + submittableMove.mRound
						                + " i " + mTournamentId + " g " + submittableMove.mGameId + ")");
					        handleSendMoveFailure(submittableMove);
				        } else if (WFRemoteServiceErrorCode.PreconditionFailed == errorCode || WFRemoteServiceErrorCode.InvalidMove == errorCode) {
					        if (shouldLog()) {
						        logD("not retrying send " + (submittableMove.mMoveType == 0 ? "move" : "resign") + " for player "
						                + submittableMove.mPlayer + " (precondition failed)");
					        }
					        mSentMoveTime = -1;
					        if (shouldLog())
						        logW("send fail (" + submittableMove.mPlayer + " e " + errorCode + " s " + playerScore + " r " + submittableMove.mRound
						                + " i " + mTournamentId + " g " + submittableMove.mGameId + ")");
					        handleSendMoveFailure(submittableMove);

				        } else {
					        submittableMove.mRetryCount++;
					        // The count starts at 1, so retries 1 to 6 are sent and the seventh
					        // failure ends it.
					        if (submittableMove.mRetryCount <= RETRY_COUNT) {
						        if (shouldLog()) {
							        logD("retrying send " + (submittableMove.mMoveType == 0 ? "move" : "resign") + " for player "
							                + submittableMove.mPlayer + " (retry " + submittableMove.mRetryCount + ")");
						        }
						        sendMove(submittableMove);
					        } else {
						        mSentMoveTime = -1;

						        // out of retries, refund the tickets
						        handleSendMoveFailure(submittableMove);

						        if (shouldLog())
							        logW("send fail (" + submittableMove.mPlayer + " e " + errorCode + " s " + playerScore + " r " + submittableMove.mRound
							                + " i " + mTournamentId + " g " + submittableMove.mGameId + ")");
					        }
				        }
			        }
		        }, (submittableMove.mRetryCount > 0 ? RETRY_DELAY_MS : 0), ThreadMode.BackgroundThreadCallbackToUI);
	}

	/**
	 * One move to submit, carrying everything a retry needs; each failed attempt changes
	 * mRetryCount in place.
	 */
	static class SubmittableMove {
		public Context mContext;
		public TournamentPlayer mPlayer;
		public int mRound;
		/**
		 * 0 is a regular move; any other value is logged as a resign.
		 */
		public int mMoveType;
		public String mMoveText;
		public long mGameId;
		public int mRetryCount;
		public int mTicketsUsed;

		public SubmittableMove(final Context context, final TournamentPlayer player, final int round, final int moveType, final String moveText,
		        final long gameId, final int ticketsUsed) {
			mContext = context;
			mPlayer = player;
			mRound = round;
			mMoveType = moveType;
			mMoveText = moveText;
			mGameId = gameId;
			mRetryCount = 0;
			mTicketsUsed = ticketsUsed;
		}
	}

	/**
	 * Gives every negative score in the rounds below newRound a 0 with 0 words, so newRound 2
	 * covers rounds 1 and 0; returns whether any score was filled.
	 */
	private boolean setMissingScoresForOldRounds(final int newRound) {
		boolean foundMissingScore = false;
		for (int r = newRound - 1; r >= 0; r--) {
			for (int m = mTournamentRounds[r].mTournamentMatches.length - 1; m >= 0; m--) {
				if (mTournamentRounds[r].mTournamentMatches[m].mPlayerOneScore < 0) {
					setUserScore(mTournamentRounds[r].mTournamentMatches[m].mPlayerOne, r, 0, 0);
					foundMissingScore = true;
				}
				if (mTournamentRounds[r].mTournamentMatches[m].mPlayerTwoScore < 0) {
					setUserScore(mTournamentRounds[r].mTournamentMatches[m].mPlayerTwo, r, 0, 0);
					foundMissingScore = true;
				}
			}
		}
		return foundMissingScore;
	}

	/**
	 * Only non-negative per-round scores are applied; a negative score means that round has not
	 * been played yet.
	 */
	private void setUserScores(final TournamentPlayer player) {
		if (player.mScores[0] >= 0)
			setUserScore(player, ROUND_ONE, player.mScores[0], player.mWords[0]);
		if (player.mScores[1] >= 0)
			setUserScore(player, ROUND_TWO, player.mScores[1], player.mWords[1]);
		if (player.mScores[2] >= 0)
			setUserScore(player, ROUND_THREE, player.mScores[2], player.mWords[2]);
	}

	/**
	 * Applies one player's score for a round, then clears their live update and sending flag,
	 * posts the match, checks for an unexpected zero, and settles the match once both scores are
	 * in. A score that is unchanged or negative changes nothing.
	 */
	private void setUserScore(final TournamentPlayer player, final int round, final int score, final int word) {
		final TournamentMatch match = mTournamentRounds[round].getMatchForUser(player);
		if (match == null) {
			if (shouldLog()) {
				logD("can't find match for player " + player + " in round " + round + " (can't set score)");
			}
		} else {
			int existingScore = match.getPlayerScore(player);
			if (existingScore == score || score < 0) {
				return;
			}

			match.setPlayerScore(player, score, word);

			// A final score replaces the live progress update for that player.
			mPlayerUpdates.remove(player.getUserId());

			if (shouldLog()) {
				if (existingScore != score && existingScore >= 0) {
					logW("player " + player + " score updated from " + existingScore + " to " + score + " for round " + round);
				} else {
					logD("player " + player + " score set to " + score + " for round " + round);
				}
			}

			// clear the sending-move flag for this player
			match.mSendingMove &= ~match.getPlayerNumber(player);

			EventBus.getDefault().post(new TournamentMatchUpdatedEvent(match));

			// Runs before the completion handling, which clears mSentMoveTime and mSentMoveScore
			// that this check reads.
			detectAndReportZeroScore(player, match, round);

			if (match.isMatchComplete()) {
				onMatchComplete(match, player, round);
			}
		}
	}

	/**
	 * Settles a finished match: resets the local game if the match was the user's, reports the
	 * outcome, promotes the winner, and handles the end of the round and of the tournament.
	 */
	private void onMatchComplete(final TournamentMatch match, final TournamentPlayer player, final int round) {
		if (shouldLog()) {
			logD("player " + player + " match (vs " + match.getOpponent(player) + ") is complete, winner is " + match.getWinner());
		}

		EventBus.getDefault().post(new TournamentMatchFinishedEvent(match));

		// Clearing mCurrentGame lets the next snapshot start the user's game in the following
		// round.
		if (match.containsUser(getCurrentPlayer())) {
			if (shouldLog()) {
				logD("current player " + getCurrentPlayer() + " match is complete");
			}

			// reset the current game state
			mCurrentGame = null;
			mCurrentGameRound = -1;
			mCurrentBoostList.clear();
			mSentMoveScore = -1;
			mSentMoveTime = -1;
			mSentMoveError = null;

			final boolean winner = match.isWinner(mCurrentUser);
			// Analytics are sent only when the user's run ends, which is a loss in any round or
			// either result in the final.
			if (!winner || match.mRound == ROUND_THREE) {
				int winnings = 0;
				ScrambleAnalytics.ZtClass zynZtClass = ScrambleAnalytics.ZtClass.LOST_QUARTERFINALS;
				if (match.mRound == ROUND_TWO) {
					zynZtClass = ScrambleAnalytics.ZtClass.LOST_SEMI_FINALS;
				} else if (match.mRound == ROUND_THREE) {
					zynZtClass = winner ? ScrambleAnalytics.ZtClass.WON_FINALS : ScrambleAnalytics.ZtClass.LOST_FINALS;
					winnings = (winner ? mTable.mWinnerReward : mTable.mLoserReward);
				}
				// A final won with reward 500, entry fee 100 and 30 tickets spent gives 500 - 100
				// - 30 = 370; an earlier loss counts winnings as 0.
				int networth = winnings - mTable.mEntryFee - mNumberTicketsUsed;
				Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.TOURNAMENTS, mTable.mName, zynZtClass,
				        Integer.toString(mNumberTicketsUsed), Integer.toString(mNumberMegaPowerUpsUsed), networth, null);
			}

			LeanplumManager.getInstance().trackTournamentRound(mTable.mName, winner);
		}

		// seat the winner in the next round right away
		if (round < ROUND_THREE) {
			TournamentPlayer winner = match.getWinner();
			// The next-round seat is the current seat halved, so seats 4 and 5 both feed seat 2;
			// the winner is placed only if that seat is empty, so server data keeps priority.
			if (winner != null && mTournamentRounds[round + 1].getUser(winner.mSeats[round] / NUMBER_OF_PLAYERS_PER_MATCH) == null) {
				if (shouldLog()) {
					logD("proactively seating winner " + winner + " in next round " + (round + 1) + " seat " + (winner.mSeats[round] / 2));
				}
				seatPlayer(winner, round + 1, winner.mSeats[round] / NUMBER_OF_PLAYERS_PER_MATCH, false);
			}
		}

		if (mTournamentRounds[round].isComplete()) {
			if (shouldLog()) {
				logD("round " + round + " is complete (elapsed time = " + getRoundElapsedTime() + " sec)");
			}

			// When the final round is done, the network and the heartbeat are stopped, which also
			// ends isTournamentAlive.
			if (round >= ROUND_THREE) {
				if (shouldLog()) {
					logD("tournament is complete (elapsed time = " + getTournamentElapsedTime() + " sec)");
				}
				stopNetwork();
				stopHeartBeatTimer();
				setGameState(STATE_BRACKET, "round3Complete");

				if (mTournamentRounds[round].getWinner() == getCurrentPlayer()) {
					LeanplumManager.getInstance().trackTournamentWon(mTable.mName);
				}
			}

			EventBus.getDefault().post(new TournamentRoundCompleteEvent(round, mTournamentRounds[round].getWinner()));

		}
	}

	/**
	 * Reports when the user's own score for the current round arrives as 0 with no confirmed send.
	 * It tells a move that was attempted apart from no move at all, and flushes the buffered log.
	 */
	private void detectAndReportZeroScore(final TournamentPlayer player, final TournamentMatch match, final int round) {
		if (match != null && match.containsUser(getCurrentPlayer()) && isCurrentPlayer(player)) {
			int score = match.getPlayerScore(getCurrentPlayer());

			if (round == mCurrentRound && score == 0 && mSentMoveTime == -1) {
				if (shouldLog()) {
					logW("zero score (" + getCurrentPlayer() + " s " + mSentMoveScore + " r " + round + " i " + mTournamentId + ")");
				}
				if (mSentMoveScore != -1) {
					// they did submit a score for the round
					final String moveErrorName = mSentMoveError == null ? null : String.valueOf(mSentMoveError);
					Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.ZERO_SCORE, ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
					        ScrambleAnalytics.ZtPhylum.ACTIVE_SEND_MOVE_FAILED, /* roomName */mTable.mName, Integer.toString(mCurrentRound), /* error */moveErrorName,
					        mSentMoveScore, /* tournamentId */String.valueOf(mTournamentId));
					sendLogLines("zero score (move fail)");
				} else {
					Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.ZERO_SCORE, ScrambleAnalytics.ZtKingdom.TOURNAMENTS.toString(),
					        ScrambleAnalytics.ZtPhylum.SERVER_OVERRIDE_BEFORE_SEND_MOVE.toString(), /* roomName */mTable.mName, Integer.toString(mCurrentRound),
					        /* stateName */getStateIdentifier(mCurrentGameState), score, /* tournamentId */String.valueOf(mTournamentId));
					sendLogLines("zero score (pre move)");
				}
			}
		}
	}

	/**
	 * Before any snapshot is applied, the timestamp of the pending data is returned.
	 */
	public long getTournamentStartTimestamp() {
		return mTournamentStartTimestamp <= 0 && mPendingData != null ? mPendingData.mTournamentStartTimestamp : mTournamentStartTimestamp;
	}

	/**
	 * Unlike the WFUser overload, this reads the given round, returning -1 when there is no match
	 * or no score.
	 */
	final int getPlayerScore(final TournamentPlayer player, final int round) {
		final TournamentMatch match = mTournamentRounds[round].getMatchForUser(player);
		return match == null ? -1 : match.getPlayerScore(player);
	}

	private long getTournamentElapsedTime() {
		return (System.currentTimeMillis() - mTournamentStartTimeMs) / 1000L;
	}

	private long getRoundElapsedTime() {
		return (System.currentTimeMillis() - mRoundStartTimeMs) / 1000L;
	}

	/**
	 * The game for the local user's current round; null between games.
	 */
	WFGame mCurrentGame = null;

	/**
	 * Round of mCurrentGame, -1 when there is none.
	 */
	private int mCurrentGameRound = -1;

	public WFGame getGameForCurrentRound() {
		return mCurrentGame;
	}

	public List<BoostType> getBoostsForCurrentGame() {
		return mCurrentBoostList;
	}

	/**
	 * A null list is ignored; otherwise the stored list is refilled in place, so holders of
	 * getBoostsForCurrentGame see the change.
	 */
	public void setBoostsForCurrentGame(final List<BoostType> boosts) {
		if (boosts != null) {
			mCurrentBoostList.clear();
			mCurrentBoostList.addAll(boosts);
		}
	}

	/**
	 * Score of the last move attempted in this game; -1 when none.
	 */
	private int mSentMoveScore = -1;

	/**
	 * Time the server confirmed the last move; -1 when there is none or the send failed.
	 */
	long mSentMoveTime = -1;

	WFRemoteServiceErrorCode mSentMoveError = null;

	/**
	 * A round counts as done for the user when no game runs, a move has been attempted, or the
	 * game belongs to another round.
	 */
	public boolean isGameForRoundComplete(final int round) {
		return mCurrentGame == null || mSentMoveScore >= 0 || round != mCurrentGameRound;
	}

	/**
	 * Players are looked up among round one's seats, which hold the instances shared with later
	 * rounds.
	 */
	public TournamentPlayer getPlayer(long userId) {
		return mTournamentRounds[ROUND_ONE].findUser(userId);
	}

	public TournamentPlayer getCurrentPlayer() {
		return mCurrentUser == null ? null : getPlayer(mCurrentUser.getUserId());
	}

	public TournamentPlayer[] getHumanPlayers() {
		return mTournamentRounds[ROUND_ONE].getHumanPlayers();
	}

	public boolean isCurrentPlayer(final TournamentPlayer player) {
		final TournamentPlayer currentPlayer = getCurrentPlayer();
		return currentPlayer != null && player != null && currentPlayer.getUserId() == player.getUserId();
	}

	/**
	 * A player not yet seated in round one is returned as received.
	 */
	private TournamentPlayer getMasterPlayer(TournamentPlayer player) {
		final TournamentPlayer masterPlayer = getPlayer(player.getUserId());
		if (masterPlayer != null) {
			masterPlayer.update(player);
			player = masterPlayer;
		}
		return player;
	}

	/**
	 * True only while a local game exists for that round.
	 */
	public boolean isRoundInProgress(final int round) {
		return mCurrentGameRound != -1 && mCurrentGameRound == round;
	}

	/**
	 * Counts the rounds where the player's match has a winner with the same user id.
	 */
	public int getNumberOfWinsForPlayer(final TournamentPlayer player) {
		int ret = 0;

		if (null != player) {
			for (int i = 0; i < NUMBER_OF_ROUNDS; i++) {
				final TournamentMatch tournamentMatch = getMatchForUser(i, player);

				if (null != tournamentMatch && null != tournamentMatch.getWinner() && tournamentMatch.getWinner().getUserId() == player.getUserId()) {
					ret++;
				}
			}
		}
		return ret;
	}

	/**
	 * mRefreshing guards against overlapping refresh calls.
	 */
	boolean mPauseTimerEnabled;
	boolean mRefreshing;

	// network vars
	ZoomChatClient mZoomClientSession;
	/**
	 * Poll period in heartbeat ticks; 0 or less means not polling.
	 */
	int mPollFrequencySeconds;
	int mSuccessfulPollCount;
	/**
	 * Successful polls needed before switching back to the push session; -1 means never.
	 */
	int mStartZoomAfterGoodPolls;
	/**
	 * Time of the last snapshot or connect, used to detect push silence.
	 */
	long mLastServerMessageMs;
	private boolean mFullLoggingEnabled;

	public void startNetwork() {
		startNetwork(0);
	}

	/**
	 * A new schedule is ignored while a start is pending, and negative delays become 0; the
	 * countdown itself runs in the heartbeat.
	 */
	private void startNetwork(final int timeToStartSeconds) {
		if (mStartNetworkInSeconds < 0) {
			mStartNetworkInSeconds = Math.max(timeToStartSeconds, 0);
			if (shouldLog()) {
				logD("scheduling network to be started in " + mStartNetworkInSeconds + " s");
			}
		}
	}

	/**
	 * Acts only when a session, polling or a pending upgrade exists.
	 */
	public void stopNetwork() {
		if (mZoomClientSession != null || mPollFrequencySeconds >= 0 || mStartZoomAfterGoodPolls >= 0) {
			if (shouldLog()) {
				logD("stopping tournament network");
			}
			stopZoomSession();
			stopPolling();
		}
	}

	/**
	 * Needs the heartbeat, since polling and the push fallback rely on it. It resets both server
	 * timestamps, drops any transport, applies pending data once, and then opens the push session
	 * or starts polling.
	 */
	final void connectToServer() {
		if (mHeartBeatTimer == null) {
			return;
		}

		if (shouldLog()) {
			logD("connecting to server (timeout = " + mServerTimeoutMs + " ms, poll freq = " + mDefaultPollFrequencySeconds + " s)");
		}

		mLastServerMessageMs = System.currentTimeMillis();
		mLastPlayerUpdateMillis = mLastServerMessageMs;
		mStartNetworkInSeconds = -1;
		stopZoomSession();
		stopPolling();

		// Pending data is applied here once and then cleared.
		if (mPendingData != null) {
			if (shouldLog()) {
				logD("processing pending data");
			}
			setTournamentData(mPendingData, "initial");
			mPendingData = null;
		}

		// Without push only polling runs, and startPolling clears any upgrade threshold.
		if (mZoomEnabled) {
			startZoomSession();
		} else {
			startPolling(-1);
		}
	}

	/**
	 * A connected session is kept as it is; without the user's zid nothing changes and any polling
	 * continues.
	 */
	final void startZoomSession() {
		if (mZoomClientSession != null && mZoomClientSession.isConnected()) {
			if (shouldLog()) {
				logD("zoom session already active");
			}
			return;
		}

		final TournamentPlayer player = getCurrentPlayer();
		if (player == null || player.mZid == null || player.mZid.length() == 0) {
			if (shouldLog()) {
				logW("can't start zoom session because current player zid not available");
			}
			return;
		}

		// Polling and any pending upgrade end once a session is tried. An exception closes the
		// partial session, and the silence check in the heartbeat later falls back to polling.
		stopPolling();

		mStartZoomAfterGoodPolls = -1;

		try {
			if (shouldLog()) {
				logD("starting zoom session using zid " + player.mZid + " and gid " + ScrambleApplication.getInstance().getMeldelixAppId());
			}
			mZoomClientSession = new ZoomChatClient(ScrambleApplication.getInstance().getZoomServerAddress(),
			        ScrambleApplication.getInstance().getZoomServerPort(), this);
			mZoomClientSession.sendSession(player.mZid, ScrambleApplication.getInstance().getMeldelixAppId());
			if (shouldLog()) {
				logD("zoom session started");
			}
		} catch (Exception ex) {
			if (shouldLog()) {
				logE("could not start zoom session", ex);
			}
			stopZoomSession();
		}
	}

	/**
	 * Only an active poll is stopped; the upgrade threshold is left as is.
	 */
	final void stopPolling() {
		if (mPollFrequencySeconds > 0) {
			if (shouldLog()) {
				logD("stopping polling");
			}
			mPollFrequencySeconds = -1;
		}
	}

	/**
	 * Polling that is already running keeps its counter and tick phase, but the upgrade threshold
	 * is always updated, or set to -1 when push is disabled.
	 */
	final void startPolling(final int successfulPollsBeforeUpgradingToZoom) {
		if (mPollFrequencySeconds <= 0) {
			if (shouldLog()) {
				logD("starting polling (freq = " + mDefaultPollFrequencySeconds + "s)");
			}
			// Tick -1 makes the next tick 0, and 0 % freq == 0 polls at once; with freq 3, polls
			// then follow on ticks 3, 6 and 9.
			mHeartBeatTick = -1;
			mSuccessfulPollCount = 0;
			mPollFrequencySeconds = mDefaultPollFrequencySeconds;
		}
		if (mZoomEnabled) {
			mStartZoomAfterGoodPolls = successfulPollsBeforeUpgradingToZoom;
			if (shouldLog()) {
				logD("will try zoom after " + mStartZoomAfterGoodPolls + " successful polls");
			}
		} else {
			mStartZoomAfterGoodPolls = -1;
		}
	}

	// polling and heartbeat vars
	Timer mHeartBeatTimer;
	Runnable mHeartBeatRunnable;
	private long mTournamentStartTimeMillis;

	/**
	 * A second call is ignored while the timer exists. The TimerTask runs on the timer's thread
	 * and posts the runnable to the UI thread, where the remote callbacks and push callbacks also
	 * land.
	 */
	private void startHeartBeatTimer() {
		if (mHeartBeatTimer == null) {
			if (shouldLog()) {
				logD("starting heartbeat");
			}

			mHeartBeatTick = -1;
			mHeartBeatRunnable = new HeartBeatRunnable(this);

			mHeartBeatTimer = new Timer();
			// The first tick fires one period after start, then every second.
			mHeartBeatTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					ThreadUtils.runOnUiThread(mHeartBeatRunnable);
				}
			}, HEART_BEAT_FREQ_MS, HEART_BEAT_FREQ_MS);
		}
	}

	/**
	 * Clearing mHeartBeatRunnable also makes runs of the old runnable that are already queued
	 * return without doing any work.
	 */
	private void stopHeartBeatTimer() {
		if (mHeartBeatTimer != null) {
			if (shouldLog()) {
				logD("stopping heartbeat");
			}

			mHeartBeatTimer.cancel();
			mHeartBeatTimer = null;
			mHeartBeatTick = 0;
			mHeartBeatRunnable = null;
		}
	}

	/**
	 * Also drops any pending upgrade threshold.
	 */
	private void stopZoomSession() {
		if (mZoomClientSession != null) {
			if (shouldLog()) {
				logD("stopping zoom session");
			}
			mZoomClientSession.disconnect();
			mZoomClientSession = null;
		}
		mStartZoomAfterGoodPolls = -1;
	}

	/**
	 * Push callbacks are moved to the UI thread; a join is sent for the created group if the
	 * session still exists.
	 */
	@Override
	public void onGroupCreated(final String groupId) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mZoomClientSession != null) {
					mZoomClientSession.sendJoinGroup(groupId);
				}
			}
		});
	}

	@Override
	public void onGroupJoined(final String groupId, final String zid) {
	}

	/**
	 * Parsing runs on a pool thread and results are applied in the callback: full data goes
	 * through setTournamentData and player updates through handlePlayerUpdate. A plain "heartbeat"
	 * text or an unknown type yields nothing.
	 */
	@Override
	public void onGroupMessage(final String message) {
		new BackgroundTask<Void, Object>() {
			@Override
			protected Object doInBackground(final Void... args) {
				try {
					JsonObject data = JsonUtils.parseJsonObject(message);
					if (data != null) {
						String updateType = JsonUtils.getStringOrEmpty(data, "updateType");
						if (updateType == null || updateType.length() == 0) {
							// no updateType means full tournament data
							if (shouldLog()) {
								logD("received zoom blob");
							}
							// A message without updateType is a full snapshot.
							return new TournamentData(data, mBotIds);
						}

						if ("playerUpdate".equalsIgnoreCase(updateType)) {
							final TournamentPlayerUpdate playerUpdate = new TournamentPlayerUpdate(data);

							if (shouldLog()) {
								final TournamentPlayer player = getPlayer(playerUpdate.mUserId);
								if (player == null) {
									logW("received zoom playerupdate for unknown player (" + playerUpdate.mUserId + ")" + ", round = "
									        + playerUpdate.mRoundNumber + ", time = " + playerUpdate.mTimeRemaining + ")");
								} else {
									logD("received zoom playerupdate (" + (player == null ? playerUpdate.mUserId : player) + ", round = "
									        + playerUpdate.mRoundNumber + ", time = " + playerUpdate.mTimeRemaining + ")");
								}
							}
							return playerUpdate;
						}

						if (shouldLog()) {
							logW("received zoom unknown (" + updateType + ")");
						}
					} else if ("heartbeat".equals(message)) {
						if (shouldLog()) {
							logD("received tournament heartbeat");
						}
					} else if (shouldLog()) {
						logW("could not parse zoom group msg (not a json object?) and it is not heartbeat");
					}
				} catch (Exception ex) {
					if (shouldLog()) {
						logE("could not parse zoom group msg", ex);
					}
					// Only failures on messages of 50 or more characters are sent to Crashlytics.
					int len = message == null ? -1 : message.length();
					if (len >= 50) {
						Crashlytics.logException(new IllegalArgumentException("could not parse zoom json (len = " + len + ", id = " + mTournamentId
						        + ")", ex));
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Object result) {
				if (result != null) {
					if (result instanceof TournamentData) {
						setTournamentData((TournamentData) result, "zoom");
					} else if (result instanceof TournamentPlayerUpdate) {
						handlePlayerUpdate((TournamentPlayerUpdate) result);
					}
				}
			}
		}.executePooled();
	}

	/**
	 * An update is kept only if it comes from another user, for this tournament and for the
	 * current round.
	 */
	final void handlePlayerUpdate(final TournamentPlayerUpdate playerUpdate) {
		// ignore self and other players not in our current round
		if (playerUpdate.mUserId != mCurrentUser.getUserId() && playerUpdate.mTournamentId == mTournamentId
		        && playerUpdate.mRoundNumber == mCurrentRound) {
			mPlayerUpdates.put(playerUpdate.mUserId, playerUpdate);
			EventBus.getDefault().post(new TournamentPlayerUpdateEvent(playerUpdate));
		}
	}

	@Override
	public void onError(final String errorMessage) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shouldLog()) {
					logE("received zoom error: " + errorMessage, null);
				}
				// On a push error polling starts, and one successful poll tries the push session
				// again.
				startPolling(1);
			}
		});
	}

	@Override
	public void onConnected() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shouldLog()) {
					logD("zoom connected");
				}
				// After connecting, one poll fills in anything missed; when it succeeds,
				// startZoomSession finds the session connected and polling simply stays off.
				startPolling(1);
			}
		});
	}

	@Override
	public void onDisconnected() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shouldLog()) {
					logW("zoom disconnected");
				}
				// After a disconnect, three successful polls are needed before reconnecting.
				startPolling(3);
			}
		});
	}

	/**
	 * Heartbeats counted since start or since polling last restarted; a poll fires when this
	 * divides evenly by the poll period.
	 */
	int mHeartBeatTick;
	List<TournamentHeartBeatListener> mHeartBeatListeners;

	/**
	 * Called once per heartbeat, on the UI thread.
	 */
	public interface TournamentHeartBeatListener {
		public void tournamentHeartBeat();
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void addHeartBeatListener(final TournamentHeartBeatListener heartBeatListener) {
		if (heartBeatListener != null && !mHeartBeatListeners.contains(heartBeatListener)) {
			mHeartBeatListeners.add(heartBeatListener);
		}
	}

	public void removeHeartBeatListener(final TournamentHeartBeatListener heartBeatListener) {
		if (heartBeatListener != null) {
			mHeartBeatListeners.remove(heartBeatListener);
		}
	}

	/**
	 * A static class that reaches the manager only through the stored reference.
	 */
	static class HeartBeatRunnable implements Runnable {
		final TournamentManager tournamentManager;

		HeartBeatRunnable(final TournamentManager manager) {
			this.tournamentManager = manager;
		}

		@Override
		public void run() {
			// Ignores runs while the tournament id is unknown or the timer is stopped, and queued
			// runs of a runnable that has been replaced.
			if (tournamentManager.mTable == null || tournamentManager.mTournamentId < 0 || tournamentManager.mHeartBeatTimer == null
			        || tournamentManager.mHeartBeatRunnable != this) {
				return;
			} else {
				tournamentManager.mHeartBeatTick++;

				// Pause countdown: a 30-second duration ends on the 30th tick, when the state
				// advances.
				if (tournamentManager.mPauseTimerEnabled) {
					tournamentManager.mPauseTimeSeconds--;
					if (tournamentManager.mPauseTimeSeconds <= 0) {
						tournamentManager.advanceToNextGameState();
					}
				}

				// A start delay of 0 connects on the next tick, as the count drops to -1.
				if (tournamentManager.mStartNetworkInSeconds >= 0) {
					tournamentManager.mStartNetworkInSeconds--;
					if (tournamentManager.mStartNetworkInSeconds < 0) {
						tournamentManager.connectToServer();
					}
				}

				final long time = System.currentTimeMillis();
				if (tournamentManager.mPollFrequencySeconds > 0) {
					// With freq 2, ticks 0, 2 and 4 each poll, unless a refresh is still running.
					if (tournamentManager.mHeartBeatTick % tournamentManager.mPollFrequencySeconds == 0) {
						tournamentManager.refreshTournament(ScrambleApplication.getInstance());
					}
				} else {
					// fall back to polling if zoom has been silent for too long
					if (tournamentManager.mLastServerMessageMs > 0
					        && (time - tournamentManager.mLastServerMessageMs > tournamentManager.mServerTimeoutMs)) {

						if (tournamentManager.shouldLog()) {
							tournamentManager.logW("nothing received from zoom for " + (time - tournamentManager.mLastServerMessageMs) + " ms");
						}
						// One successful poll is enough to try the push session again; resetting
						// the timestamp restarts the silence window for when polling stops again.
						tournamentManager.startPolling(1);

						tournamentManager.mLastServerMessageMs = time;
					}
				}

				// A heartbeat is due when nothing has been sent for the timeout. The time is
				// stamped now so a failing send does not repeat on every tick, and a successful
				// send stamps it again.
				if (tournamentManager.mHeartbeatTimeoutMillis > 0 && time - tournamentManager.mLastPlayerUpdateMillis >= tournamentManager.mHeartbeatTimeoutMillis) {
					tournamentManager.mLastPlayerUpdateMillis = time;
					tournamentManager.sendPlayerHeartbeat();
				}

				// Walked from the end, so a listener that removes itself during its callback does
				// not cause the next one to be skipped.
				for (int i = tournamentManager.mHeartBeatListeners.size() - 1; i >= 0; i--) {
					tournamentManager.mHeartBeatListeners.get(i).tournamentHeartBeat();
				}
			}
		}
	}

	/**
	 * Sends a plain "heartbeat" text; errors are only logged.
	 */
	final void sendPlayerHeartbeat() {
		try {
			sendMessage(mTournamentId, "heartbeat", "heartbeat");
		} catch (Exception ex) {
			if (shouldLog()) {
				logE("could not send player heartbeat", ex);
			}
		}
	}

	/**
	 * Optional fields are sent only when set: the time when it is 0 or more, the score when it is
	 * above 0, and each flag only when true.
	 */
	public void sendPlayerUpdate(final int secondsLeft, final boolean freeze, final boolean vision, final boolean pause, final int score,
	        final boolean prep) {
		try {
			final JSONObject updateJSON = new JSONObject();
			updateJSON.put("tournamentId", mTournamentId);
			updateJSON.put("updateType", "playerUpdate");
			updateJSON.put("round", mCurrentRound);
			updateJSON.put("userId", mCurrentUser.getUserId());
			if (secondsLeft >= 0) {
				updateJSON.put("timeRemaining", secondsLeft);
			}
			if (score > 0) {
				updateJSON.put("score", score);
			}
			if (freeze) {
				updateJSON.put("freeze", freeze);
			}
			if (vision) {
				updateJSON.put("vision", vision);
			}
			if (pause) {
				updateJSON.put("pause", pause);
			}
			if (prep) {
				updateJSON.put("prep", prep);
			}
			sendMessage(mTournamentId, "update", updateJSON.toString());
		} catch (Exception ex) {
			if (shouldLog()) {
				logE("could not send player update", ex);
			}
		}
	}

	/**
	 * Sends through the server relay rather than the push session; success stamps the last-sent
	 * time, which postpones the next heartbeat.
	 */
	private void sendMessage(final long tournamentId, final String msgType, final String message) {
		if (shouldLog()) {
			logD("sending zoom message (" + msgType + ")");
		}

		ManagerRegistry.getFriendsManager().sendTournamentMessage(ScrambleApplication.getInstance(), tournamentId, message,
		        new WFDefaultRemoteServiceCallback<Void, Void>(null, null) {
			        @Override
			        public void onComplete(int statusCode, Void result) {
				        mLastPlayerUpdateMillis = System.currentTimeMillis();
			        }

			        @Override
			        public void onPostExecute(int statusCode, Void result) {
			        }

			        @Override
			        public void onError(int statusCode, WFRemoteServiceErrorCode errorCode, String errDescription) {
				        if (shouldLog()) {
					        logD("send message failed. code: " + errorCode + " message: " + errDescription);
				        }
			        }
		        }, ThreadMode.BackgroundThreadCallbackToUI);
	}

	/**
	 * Time of the last message sent, or of connecting; drives the heartbeat timeout.
	 */
	long mLastPlayerUpdateMillis;

	public TournamentPlayerUpdate getPlayerUpdate(final long playerId) {
		return mPlayerUpdates == null ? null : mPlayerUpdates.get(playerId);
	}

	/**
	 * All log methods only buffer lines, and only when full logging is enabled; nothing is written
	 * anywhere until sendLogLines.
	 */
	protected void logD(final String message) {
		addLogLine("D", message);
	}

	final void logW(final String message) {
		addLogLine("W", message);
	}

	final void logE(final String message, final Throwable t) {
		if (t != null) {
			addLogLine("E", message + ", " + t);
		} else {
			addLogLine("E", message);
		}
	}

	/**
	 * Created with the first buffered line and set back to null when cleared.
	 */
	private ArrayList<String> mLogLines;

	/**
	 * Synchronized because pool threads log too, for example while parsing push messages.
	 */
	private void addLogLine(final String level, final String message) {
		if (mFullLoggingEnabled) {
			synchronized (this) {
				if (mLogLines == null) {
					mLogLines = new ArrayList<String>(1000);
				}
				if (mLogLines != null) {
					long totalTime = (System.currentTimeMillis() - mTournamentStartTimeMillis);
					long timeExpected = (totalTime / 1000);
					long timeMillis = (totalTime % 1000L);
					// The prefix is the time since construction, so 12345 ms gives "0012:345 [D]
					// ...".
					mLogLines.add(String.format(Locale.US, "%04d:%03d [%s] %s", timeExpected, timeMillis, level, message));
				}
			}
		}
	}

	/**
	 * Writes every buffered line to Crashlytics, then a non-fatal exception named by the prefix,
	 * and empties the buffer so lines are sent once.
	 */
	private void sendLogLines(final String prefix) {
		if (mFullLoggingEnabled) {
			synchronized (this) {
				if (mLogLines != null && mLogLines.size() != 0) {
					for (String line : mLogLines) {
						Crashlytics.log(line);
					}
					Crashlytics.logException(new IllegalArgumentException(prefix));
					clearLogLines();
				}
			}
		}
	}

	private void clearLogLines() {
		if (mFullLoggingEnabled) {
			synchronized (this) {
				if (mLogLines != null) {
					mLogLines.clear();
					mLogLines = null;
				}
			}
		}
	}

	/**
	 * The same flag gates both the string building at call sites and the buffering.
	 */
	final boolean shouldLog() {
		return mFullLoggingEnabled;
	}

	/**
	 * Created on first use if no game has built it yet.
	 */
	public TournamentBotStats getBotStats() {
		if (mBotStats == null) {
			mBotStats = new TournamentBotStats(getHumanPlayers(), mTable.mName);
		}

		return mBotStats;
	}
}
