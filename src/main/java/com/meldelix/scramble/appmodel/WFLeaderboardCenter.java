package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.LeaderboardTable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.datamodel.DailyChallengeLeaderboardPlayerData;
import com.meldelix.scramble.datamodel.WFLeaderboardBatchResult;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.scramble.datamodel.WFLeaderboardResult;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.remoteservice.tasks.WFGetLeaderboardRemoteServiceCommand;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The purpose of this class is to manage the leaderboard data for the UI
 */
public class WFLeaderboardCenter {

	/**
	 * Appended to a tournament board name to build its cache and DB key for global rows, so these
	 * rows never share a key with the plain board name.
	 */
	private static final String GLOBAL_LEADERBOARD_NAME_SUFFIX = "_global";
	/**
	 * Appended to a tournament board name to build its cache and DB key for friends rows, kept
	 * apart from the global key of the same board.
	 */
	private static final String FRIENDS_LEADERBOARD_NAME_SUFFIX = "_friends";

	/**
	 * Maximum number of friends who have not played that are shown in the leaderboard rows
	 */
	private static final int MAX_NUMBER_OF_FRIENDS_WHO_HAVENT_PLAYED = 0;

	/**
	 * Keyed by board name for friends boards, or by name plus suffix for tournament boards. It is
	 * a concurrent map because background tasks write to it while other threads read it.
	 */
	private final Map<String, List<LeaderboardRow>> mCachedList = new ConcurrentHashMap<String, List<LeaderboardRow>>();
	/**
	 * Keyed by board name plus period offset, e.g. "daily7---DailyChallenge" + "0". It has no DB
	 * backing, so only a network fetch fills it.
	 */
	private final Map<String, List<LeaderboardRow>> mCachedDailyChallengeList = new ConcurrentHashMap<String, List<LeaderboardRow>>();

	/**
	 * Keyed by the fetch key or result name. Neither the map nor the sets are synchronized.
	 */
	private Map<String, Set<WFLeaderboardGetRowObserver>> mLeaderboardObservers = new HashMap<String, Set<WFLeaderboardGetRowObserver>>();
	/**
	 * Fetch keys with a task in flight. Always accessed while holding the lock on this set.
	 */
	private Set<String> mBoardsBeingFetched = new HashSet<String>();

	private LeaderboardTable mLeaderboardDataHome = new LeaderboardTable();

	public void initializeDataHomes(Context context, String dbName) {
		mLeaderboardDataHome.setDatabaseName(context, dbName);
	}

	public void deleteAll() {
		mLeaderboardDataHome.clearTable();
	}

	public void createDatabase() {
		mLeaderboardDataHome.createTable();
	}

	public void dropDatabase() {
		mLeaderboardDataHome.dropTable();
	}

	public void upgradeDatabaseWTPMigration() {
		mLeaderboardDataHome.createIndexes();
	}

	public void upgradeDatabase(int oldVersion, int newVersion) {
		mLeaderboardDataHome.onUpgrade(oldVersion, newVersion);
	}

	/**
	 * Clears the row cache, the DB table, the daily cache and every "social_leaderboard"
	 * preference (reset times, sizes, ranks, scores to beat). Daily challenge high scores sit in a
	 * separate preferences file and survive this.
	 */
	public void reset() {
		synchronized (mCachedList) {
			mCachedList.clear();

			// Delete the leaderboard DB
			this.mLeaderboardDataHome.clearTable();

			// Reset the DailyChallenge cache
			this.mCachedDailyChallengeList.clear();

			// Clear shared preferences
			ScrambleApplication.getInstance()
					.getSharedPreferences("social_leaderboard",
							Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	/**
	 * Shows a leaderboard notification. Notifications are only shown if notifications are enabled.
	 * @param context Any context
	 * @param messageText The text for the PN
	 */
	public void sendLeaderboardPN(Context context, String messageText) {
		WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
		// With notifications disabled this does nothing.
		if (prefs.areNotificationsEnabled()) {
			Intent intent = new Intent(context, GameListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.setData(ScrambleUtilityCenter.buildDeepLink(context, LaunchAction.ShowLeaderboard));

			Services.getNetworkManager().showNotificationWithSound(context,
					668,
					R.drawable.notification_icon,
					ScrambleApplication.getInstance().getApplicationName(),
					messageText, intent,
					prefs.isNotificationVibrationEnabled(),
					prefs.getNotificationRingetoneUri(),
					true);
		}
	}

	/**
	 * Process filter the leaderboard entries. Removes any un-ranked
	 * @param entries
	 * @return filtered and sorted entries
	 */
	public static List<WFLeaderboardEntry> processFilterLeaderboardEntries(Context context, String leaderboardName,  List<WFLeaderboardEntry> entries) {
		// With no signed-in user this returns a new empty list, leaves entries untouched and
		// writes no rank data. Otherwise entries must be non-null and are changed in place.
		WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
		if (currentUser == null) {
			entries = new ArrayList<WFLeaderboardEntry>();
		} else {
			// filter out zero score
			for (int i = (entries.size() - 1); i >= 0; --i) {
				// The walk runs from the end so remove(i) never shifts an entry that has not been
				// visited yet.
				WFLeaderboardEntry entry = entries.get(i);
				if (entry.mScore <= 0) {
					// Removes zero and negative scores, including the current user's. A user
					// removed here ends up with rank -1.
					entries.remove(i);
				}
			}

			// calculate and process rank and score data from the filtered list
			entries = WFLeaderboardCenter.calculateAndProcessRankScore(context, currentUser,
					leaderboardName, entries);
		}

		return entries;
	}

	/**
	 * Calculates ranking data and persists the results, attempts to find a new score target for currentuser
	 * @param currentUser
	 * @param entries
	 * @return
	 */
	private static List<WFLeaderboardEntry> calculateAndProcessRankScore(Context context, WFUser currentUser, String leaderboardName, List<WFLeaderboardEntry> entries) {
		// sort the entry list by score descending
		Collections.sort(entries, new WFLeaderboardEntryComparator());

		// now calculate the zero based social rank taking into account ties
		long lastScore = -1;
		// Competition ranking, zero based: scores 50, 40, 40, 10 give ranks 0, 1, 1, 3. lastScore
		// starts at -1, so the first entry always opens a new rank, because only positive scores
		// reach here.
		int lastScoreRank = 0;
		int rank = -1;
		for (WFLeaderboardEntry entry : entries) {
			++rank;
			if (lastScore != entry.mScore) {
				lastScore = entry.mScore;
				lastScoreRank = rank;
			}
			entry.mSocialRank = lastScoreRank;
		}

		// parse the entry list again backwards and find rank data for current user
		boolean foundCurrentUserData = false;
		// Relies on the descending sort above. If the user appears twice, the lower placed entry
		// is used because the walk starts from the end.
		for (int i = (entries.size() - 1); i >= 0; --i) {
			WFLeaderboardEntry entryData = entries.get(i);
			if (entryData.mGWFUserId == currentUser.getUserId()) {
				foundCurrentUserData = true;

				// set the current user rank
				WFLeaderboardCenter.setCurrentUserRank(context, leaderboardName, entryData.mSocialRank);

				// iterate backwards to find the threshold score (if any) that the
				// player must beat to rank higher - result of 0 means theres not target

				// default threshold score to zero
				long thresholdScore = 0;
				// Takes the nearest strictly higher score above the user. For 50, 40, 40, 10 with
				// the user at the second 40, the equal 40 is passed over and 50 is the target. The
				// top player keeps 0.
				for (int back = (i - 1); back >= 0; --back) {
					WFLeaderboardEntry backEntry = entries.get(back);
					if (backEntry.mScore > entryData.mScore) {
						thresholdScore = backEntry.mScore;
						break;
					}
				}

				WFLeaderboardCenter.setCurrentUserScoreToBeat(context, leaderboardName, thresholdScore);

				// have current user data, break out of loop
				break;
			}
		}

		// -1 for both values means the user is absent or had no positive score. getCurrentUserRank
		// also returns -1 when nothing was stored, so the two cases read the same.
		if (!foundCurrentUserData) {
			// didnt find current user in the processed entries, default the rank & score
			WFLeaderboardCenter.setCurrentUserRank(context, leaderboardName, -1);
			WFLeaderboardCenter.setCurrentUserScoreToBeat(context, leaderboardName, -1);
		}

		return entries;
	}

	/**
	 * @param context
	 * @param resetTime
	 */
	public static void setLeaderboardResetTime(Context context, long resetTime) {
		// A single reset time shared by all boards, stored under a fixed key.
		SharedPreferences.Editor editor = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE).edit();
		editor.putLong("social_leaderboard_reset_time", resetTime);
		editor.commit();
	}

	/**
	 * @param context
	 * @param leaderboardName
	 * @param resetTime
	 */
	public static void setLeaderboardResetTime(Context context, String leaderboardName, long resetTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE).edit();
		// The per-board reset time is stored under the raw board name in the same file as the
		// fixed keys, so a board name must not equal any of those keys.
		editor.putLong(leaderboardName, resetTime);
		editor.commit();
	}

	/**
	 * @param context
	 * @return leaderboard reset time Default is 0
	 */
	public static long getLeaderboardResetTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE);
		// 0 means no reset time has been stored.
		return prefs.getLong("social_leaderboard_reset_time", 0);
	}

	/**
	 * Get the reset time of the given leaderboard
	 * @param leaderboardName
	 */
	public static long getLeaderboardResetTime(Context context, String leaderboardName) {
		SharedPreferences prefs = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE);
		return prefs.getLong(leaderboardName, 0);
	}

	/**
	 * @param context
	 * @param playerCount Size of the leaderboard
	 */
	public static void setLeaderboardSize(Context context, String leaderboardName, int playerCount) {
		SharedPreferences.Editor editor = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE).edit();
		// The size is the server-reported board size, used as the denominator of the global
		// percentage.
		editor.putInt("social_leaderboard_size_" + leaderboardName, playerCount);
		editor.commit();
	}

	/**
	 * Get the size of the leaderboard
	 * @param context
	 * @param leaderboardName
	 */
	public static int getLeaderboardSize(Context context, String leaderboardName) {
		SharedPreferences prefs = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE);
		// 0 means unknown. processEntriesIntoRows then leaves the percentage unset.
		return prefs.getInt("social_leaderboard_size_" + leaderboardName, 0);
	}

	/**
	 * Sets current user rank
	 * @param context
	 * @param rank
	 */
	public static void setCurrentUserRank(Context context, String leaderboardName, int rank) {
		SharedPreferences.Editor editor = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE).edit();
		editor.putInt("social_leaderboard_current_user_rank_" + leaderboardName, rank);
		editor.commit();
	}

	/**
	 * Get the current user rank for the board specified
	 * @param context
	 * @param leaderboardName
	 */
	public static int getCurrentUserRank(Context context, String leaderboardName) {
		SharedPreferences prefs = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE);
		// -1 when never computed or when the user was not ranked.
		return prefs.getInt("social_leaderboard_current_user_rank_" + leaderboardName, -1);
	}

	/**
	 * Sets the minimum score that if beaten will alter user rank
	 * @param context
	 * @param leaderboardName
	 * @param score minimum score to beat to alter rank, zero means no threshold to beat for rank
	 */
	public static void setCurrentUserScoreToBeat(Context context, String leaderboardName, long score) {
		SharedPreferences.Editor editor = context.getSharedPreferences("social_leaderboard", Context.MODE_PRIVATE).edit();
		// 0 means no higher score exists, -1 means the user is not on the board.
		editor.putLong("social_leaderboard_current_user_beat_score_" + leaderboardName, score);
		editor.commit();
	}

	/**
	 * Set the current user high score for given daily challenge
	 * @param context
	 * @param challengeID
	 * @param score
	 */
	public static void setDailyChallengeCurrentUserHighScore(Context context, int challengeID, long score) {
		// A separate file keyed by the challenge id as a decimal string, so reset() does not touch
		// it.
		SharedPreferences.Editor editor = context.getSharedPreferences("daily_challenge_social_leaderboard_high_scores", Context.MODE_PRIVATE).edit();
		editor.putLong(String.valueOf(challengeID), score);
		editor.commit();
	}

	/**
	 * Get the current user high score for given daily challenge
	 * @param context
	 * @param challengeID
	 */
	public static long getDailyChallengeCurrentUserHighScore(Context context, int challengeID) {
		SharedPreferences prefs = context.getSharedPreferences("daily_challenge_social_leaderboard_high_scores", Context.MODE_PRIVATE);
		// 0 when no score is stored for that challenge.
		return prefs.getLong(String.valueOf(challengeID), 0);
	}

	/**
	 * Asynchronously get the row data
	 * @param context
	 * @param resultName Name of leaderboard to give result to
	 * @param leaderboardNames All Names of leaderboards we will be fetching
	 * @param forceRefresh true to always refresh
	 * @param fetchKey	Used so several actual fetches don't fire off tasks
	 */
	public void getRowData(final Context context, final String resultName, final String[] leaderboardNames, final boolean forceRefresh, final String fetchKey) {
		// shouldn't try to fetch same board twice at once
		// doing this way up front so that in the case of data already being here we don't
		// pop a thread to do it
		if (checkAndSetFetchKey(fetchKey) == true) {
			// Only the caller that claimed the key starts a task. Callers with the same key return
			// at once and get the rows through observers registered under that key.
			new BackgroundTask<Void, List<LeaderboardRow>>() {
				protected List<LeaderboardRow> doInBackground(Void... params) {
					// fetch the row data
					List<LeaderboardRow> result = null;
					try {
						// Any exception is logged and turned into a null result, which observers
						// then receive.
						result = getRowDataOnCurrentThread(context, resultName, leaderboardNames, forceRefresh);
					}
					catch (Exception e) {
					    Crashlytics.logException(e);
					}
					return result;
				}

				protected void onPostExecute(List<LeaderboardRow> results) {
					// The key is released only after observers run, so a same-key fetch started
					// from inside a callback is ignored.
					notifyObserversOfResults(fetchKey, results);

					// release the fetch key
					removeFetchKey(fetchKey);
				}
			}.executePooled();
		}
	}

	/**
	 * Get friends leaderboard row data for specified board names synchronously
	 * @param context
	 * @param resultName The board name we provide a return sublist for
	 * @param boardNames Names of boards to fetch
	 * @param forceRefresh true to always refresh
	 * @return
	 */
	final List<LeaderboardRow> getRowDataOnCurrentThread(Context context, String resultName, String[] boardNames, boolean forceRefresh) {
		// Lookup order is memory cache, then DB, then network. forceRefresh skips the first two.
		List<LeaderboardRow> resultList = null;

		if (forceRefresh == false) {
			// see if have data for current leaderboard
			resultList = mCachedList.get(resultName);
			// Returns the cached list instance itself, so a caller that changes it changes the
			// cache.
			if (resultList != null) {
				return resultList;
			}

			// grab from local db since not found in clist
			List<WFLeaderboardEntry> entries = mLeaderboardDataHome.findByBoardName(resultName);
			// An empty DB result falls through to the network like a missing one.
			if ((entries != null) && !entries.isEmpty()) {
				// process the entries into rows - no headers are generated
				resultList = processEntriesIntoRows(entries, WFLeaderboardCenter.getLeaderboardSize(context, resultName), false);
				mCachedList.put(resultName, resultList);
				return resultList;
			}
		}

		// With no network this returns null, never stale data.
		resultList = null;

		if (AndroidUtils.isNetworkAvailable(context) == true) {
			// make sure we have all the data that is needed to calculate the reset time etc
			fetchPersistLeaderboardRequiredDataOnCurrentThread();

			// build the list of users to fetch related data on
			final int MAX_USERS_TO_FETCH_FOR_BATCH = 200;
			// At most 200 ids, filled in priority order by buildListOfGWFUsersToFetch.
			Collection<Long> gwfUserIds = buildListOfGWFUsersToFetch(MAX_USERS_TO_FETCH_FOR_BATCH);

			// fetch the results
			WFLeaderboardBatchResult batchResult = ManagerRegistry.getFriendsManager().fetchLeaderboardBatch(context, gwfUserIds, Arrays.asList(boardNames));

			// A failed batch returns null and leaves the caches, DB and preferences untouched.
			if (batchResult != null) {
				resultList = new ArrayList<LeaderboardRow>();

				boolean persistedResetTime = false;

				// have the raw data - now lets process and persist it
				for (String boardName : boardNames) {
					// Every name in boardNames is expected to have a result in the batch.
					WFLeaderboardResult boardResult = batchResult.getResultForBoardName(boardName);

					// Also writes this board's current user rank and score to beat into
					// preferences.
					List<WFLeaderboardEntry> filteredEntries = WFLeaderboardCenter.processFilterLeaderboardEntries(context, boardName, boardResult.mLeaderboardEntries);

					// The DB gets the filtered, ranked list, so later cache misses rebuild the
					// same rows.
					mLeaderboardDataHome.replaceEntries(boardName, filteredEntries);

					// process the results into rows - no headers are generated
					List<LeaderboardRow> resultRow = processEntriesIntoRows(filteredEntries, boardResult.mLeaderboardSize, false);

					// persist the processed row
					mCachedList.put(boardName, resultRow);

					// persist the size
					WFLeaderboardCenter.setLeaderboardSize(context, boardName, boardResult.mLeaderboardSize);

					// Only the first board with a positive reset date sets the shared reset time.
					// Later boards cannot overwrite it in this pass.
					if (persistedResetTime == false && boardResult.mResetDate > 0) {
						// only the first reset time found is persisted
						persistedResetTime = true;
						WFLeaderboardCenter.setLeaderboardResetTime(context, boardResult.mResetDate);
					}

					// check to see if this is the board we are populating the result list for
					if (boardName.equals(resultName) == true) {
						// use all rows, even if header rows, and copy into the result
						resultList.addAll(resultRow);
					}
				}
			}
		}

		return resultList;
	}

	/**
	 * Asynchronously get global tournaments leaderboard row data
	 * @param context
	 * @param leaderboardName Full leaderboard name
	 * @param fullData true to fetch 20 players, false for just top 3
	 * @param forceRefresh true to always refresh
	 * @param fetchKey	Used so several actual fetches don't fire off tasks
	 */
	public void getGlobalTournamentsRowData(final Context context, final String leaderboardName, final boolean fullData, final boolean forceRefresh, final String fetchKey) {
		// shouldn't try to fetch same board twice at once
		// doing this way up front so that in the case of data already being here we don't
		// pop a thread to do it
		if (checkAndSetFetchKey(fetchKey) == true) {
			new BackgroundTask<Void, List<LeaderboardRow>>() {
				protected List<LeaderboardRow> doInBackground(Void... params) {
					// fetch the row data
					List<LeaderboardRow> result = null;
					try {
						result = getGlobalTournamentsRowDataOnCurrentThread(context, leaderboardName, fullData, forceRefresh);
					}
					catch (Exception e) {
					    Crashlytics.logException(e);
					}
					return result;
				}

				protected void onPostExecute(List<LeaderboardRow> results) {
					notifyObserversOfResults(fetchKey, results);

					// release the fetch key
					removeFetchKey(fetchKey);
				}
			}.executePooled();
		}
	}

	/**
	 * Get global tournaments leaderboard row data synchronously
	 * @param context
	 * @param leaderboardName Full board name
	 * @param fullData true to fetch up to 20 players, false for just top 3
	 * @param forceRefresh true to always refresh
	 * @return
	 */
	final List<LeaderboardRow> getGlobalTournamentsRowDataOnCurrentThread(Context context, String leaderboardName, boolean fullData, boolean forceRefresh) {
		List<LeaderboardRow> resultList = null;
		// All cache and DB access for this board uses the suffixed key. Reset times use the bare
		// name.
		String cacheKey = leaderboardName + GLOBAL_LEADERBOARD_NAME_SUFFIX;

		if (forceRefresh == false) {
			// see if have data for current leaderboard
			resultList = mCachedList.get(cacheKey);
			if (CollectionUtils.isEmpty(resultList)== false) {
				// A cached list counts only if it is long enough: 3 rows for top only, 20 for full
				// data. A shorter list falls back to the DB and then the network.
				if (fullData == false && resultList.size() >= 3 || (fullData == true && resultList.size() >= 20)) {
					return resultList;
				}
			}

			// grab from local db since not found in clist
			List<WFLeaderboardEntry> entries = mLeaderboardDataHome.findByBoardName(cacheKey);
			if (CollectionUtils.isEmpty(entries) == false) {
				// The same length rule applies to DB rows. Fewer rows go to the network even when
				// forceRefresh is false.
				if (fullData == false && entries.size() >= 3 || (fullData == true && entries.size() >= 20)) {
					// need to find the user objects for the gwfids found in the entry data
					Map<Long, WFUser> usersMap = new HashMap<Long, WFUser>();
					List<Long> userIdsNeedingFetch = new ArrayList<Long>();

					for (WFLeaderboardEntry entry : entries) {
						if (entry != null) {
							// try to get a fully filled out user object from tournaments dictionary
							WFUser entryUser = ManagerRegistry.getTournamentCenter().getCachedTournamentPlayer(entry.mGWFUserId);
							if (entryUser == null) {
								// may be self
								entryUser = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);
							}

							if (entryUser != null) {
								usersMap.put(entry.mGWFUserId, entryUser);
							} else {
								userIdsNeedingFetch.add(entry.mGWFUserId);
							}
						}
					}

					if (userIdsNeedingFetch.isEmpty() == false) {
						// fetch the data for the users not already in tournament center dictionary
						// and add the users to the dictionary
						for (WFUser entryUser : ManagerRegistry.getUserCenter().fetchGWFUsers(userIdsNeedingFetch, false)) {
							// Ids the remote fetch does not return stay out of the map, and their
							// rows get a null user.
							usersMap.put(entryUser.getUserId(), entryUser);
						}
					}

					// fetch the stats for the users involved
					ManagerRegistry.getTournamentCenter().fetchUserTournamentStatsOnCurrentThread(usersMap);

					// create the leaderboard rows
					resultList = convertTournamentEntriesIntoRows(entries, usersMap);
					mCachedList.put(cacheKey, resultList);
					return resultList;
				}
			}
		}

		resultList = null;

		if (AndroidUtils.isNetworkAvailable(context) == true) {
			final int MAX_NUMBER_FETCH_SCORES = 20;

			// fetch the leaderboards information
			WFLeaderboardResult result = null;

			// Full data combines the top 20 with a 21-entry window around the current user. If the
			// top fetch fails, the window result is used alone.
			if (fullData == true) {
				// first fetch the top scores
				result = ManagerRegistry.getFriendsManager().fetchLeaderboard(context,
						leaderboardName,
						WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType.Top,
						null,
						MAX_NUMBER_FETCH_SCORES,
						0);

				// fetch the scores for the current user
				WFLeaderboardResult result2 = ManagerRegistry.getFriendsManager().fetchLeaderboard(context,
						leaderboardName,
						WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType.Pivot,
						null,
						MAX_NUMBER_FETCH_SCORES + 1,// fetch more than expected in case user in top list
						ManagerRegistry.getUserCenter().getCurrentUserId());
				if (result != null) {
					// the rankings list is altered
					if (result2 != null) {
						result.addEntriesIfNeeded(result2.mLeaderboardEntries);
					}
				} else {
					result = result2;
				}
			} else {
				// Top-only mode asks for just the first 3 entries and no pivot.
				result = ManagerRegistry.getFriendsManager().fetchLeaderboard(context,
						leaderboardName,
						WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType.Top,
						null,
						3,
						0);
			}

			if (result != null) {
				// need to find the user objects for the gwfids found in the entry data
				Map<Long, WFUser> usersMap = new HashMap<Long, WFUser>();
				List<Long> userIdsNeedingFetch = new ArrayList<Long>();

				boolean currentUserInList = false;

				List<WFLeaderboardEntry> entries = result.mLeaderboardEntries;
				// The walk runs backwards so null entries can be removed in place.
				for (int i = (entries.size() - 1); i >= 0; i--) {
					WFLeaderboardEntry entry = entries.get(i);
					if (entry != null) {
						// try to get a fully filled out user object from tournaments dictionary
						WFUser user = ManagerRegistry.getTournamentCenter().getCachedTournamentPlayer(entry.mGWFUserId);
						if (user == null) {
							// may be self
							user = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);
						}

						if (user != null) {
							usersMap.put(entry.mGWFUserId, user);

							// The flag is set only for entries whose user was found locally.
							if (currentUserInList == false) {
								if (entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId()) {
									currentUserInList = true;
								}
							}
						} else {
							userIdsNeedingFetch.add(entry.mGWFUserId);
						}
					} else {
						// remove null entries
						entries.remove(i);
					}
				}

				if (fullData == true) {
					// check to see if we need to add the current user to the list
					if (currentUserInList == false) {
						// With no signed-in user nothing is appended.
						WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
						if (currentUser != null) {
							usersMap.put(currentUser.getUserId(), currentUser);

                            // With no entries left the user is placed at rank 0.
                            final int lastIndex = result.mLeaderboardEntries.size() - 1;
                            final int lastRank = lastIndex >= 0 ? result.mLeaderboardEntries.get(lastIndex).mGlobalRank : -1;

							// Placed one rank below the last entry with score 0. A last global
							// rank of 57 gives the user rank 58.
							WFLeaderboardEntry currentUserEntry = new WFLeaderboardEntry(
									currentUser.getUserId(),
									lastRank + 1, // put them on the end, pretty low score
									0,
									leaderboardName,
									null,
									currentUser.getName(),
									currentUser.getFacebookId());

							// At 41 entries (20 * 2 + 1), index 20 is dropped before appending, so
							// the list stays at 41.
							if (result.mLeaderboardEntries.size() >= (MAX_NUMBER_FETCH_SCORES * 2 + 1)) {
								// we may have surpassed out buffer length
								result.mLeaderboardEntries.remove(MAX_NUMBER_FETCH_SCORES);
							}

							result.mLeaderboardEntries.add(currentUserEntry);
						}
					}
				}

				if (userIdsNeedingFetch.isEmpty() == false) {
					// fetch the data for the users not already in tournament center dictionary
					// and add the users to the dictionary
					for (WFUser user : ManagerRegistry.getUserCenter().fetchGWFUsers(userIdsNeedingFetch, false)) {
						usersMap.put(user.getUserId(), user);
					}
				}

				// fetch the stats for the users involved
				ManagerRegistry.getTournamentCenter().fetchUserTournamentStatsOnCurrentThread(usersMap);

				// write entries to the leaderboard name DB
				mLeaderboardDataHome.replaceEntries(cacheKey, entries);

				// create the leaderboard rows
				resultList = convertTournamentEntriesIntoRows(entries, usersMap);
				mCachedList.put(cacheKey, resultList);

				// add the score reset time to shared preferences
				if (result.mResetDate > 0) {
					// Stored under the bare board name, not the suffixed cache key.
					WFLeaderboardCenter.setLeaderboardResetTime(context, leaderboardName, result.mResetDate);
				}
			}
		}

		return resultList;
	}

	/**
	 * Asynchronously get friends tournaments leaderboard row data
	 * @param context
	 * @param leaderboardName Full leaderboard name
	 * @param forceRefresh true to always refresh
	 * @param fetchKey	Used so several actual fetches don't fire off tasks
	 */
	public void getFriendsTournamentsRowData(final Context context, final String leaderboardName, final boolean forceRefresh, final String fetchKey) {
		// shouldn't try to fetch same board twice at once
		// doing this way up front so that in the case of data already being here we don't
		// pop a thread to do it
		if (checkAndSetFetchKey(fetchKey) == true) {
			new BackgroundTask<Void, List<LeaderboardRow>>() {
				protected List<LeaderboardRow> doInBackground(Void... params) {
					// fetch the row data
					List<LeaderboardRow> result = null;
					try {
						result = getFriendsTournamentsRowDataOnCurrentThread(context, leaderboardName, forceRefresh);
					}
					catch (Exception e) {
					    Crashlytics.logException(e);
					}
					return result;
				}

				protected void onPostExecute(List<LeaderboardRow> results) {
					notifyObserversOfResults(fetchKey, results);

					// release the fetch key
					removeFetchKey(fetchKey);
				}
			}.executePooled();
		}
	}

	/**
	 * Get friends tournaments leaderboard row data synchronously
	 * @param context
	 * @param leaderboardName Full board name
	 * @param forceRefresh true to always refresh
	 * @return
	 */
	final List<LeaderboardRow> getFriendsTournamentsRowDataOnCurrentThread(Context context, String leaderboardName, boolean forceRefresh) {
		List<LeaderboardRow> resultList = null;
		String cacheKey = leaderboardName + FRIENDS_LEADERBOARD_NAME_SUFFIX;

		if (forceRefresh == false) {
			// see if have data for current leaderboard
			resultList = mCachedList.get(cacheKey);
			// Any non-empty cached list is returned. There is no minimum length here.
			if (CollectionUtils.isEmpty(resultList) == false) {
				return resultList;
			}

			// grab from local db since not found in clist
			List<WFLeaderboardEntry> entries = mLeaderboardDataHome.findByBoardName(cacheKey);
			if (CollectionUtils.isEmpty(entries) == false) {
				// need to find the user objects for the gwfids found in the entry data
				Map<Long, WFUser> usersMap = new HashMap<Long, WFUser>();

				for (WFLeaderboardEntry entry : entries) {
					if (entry != null) {
						// try to get a fully filled out user object from user center dictionary
						WFUser user = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);
						// Values may be null. The map only drives the stats fetch, since
						// convertEntriesIntoRows looks up users itself.
						usersMap.put(entry.mGWFUserId, user);
					}
				}

				// fetch the stats for the users involved
				ManagerRegistry.getTournamentCenter().fetchUserTournamentStatsOnCurrentThread(usersMap);

				// create the leaderboard rows
				resultList = convertEntriesIntoRows(entries);
				mCachedList.put(cacheKey, resultList);
				return resultList;
			}
		}

		resultList = null;

		if (AndroidUtils.isNetworkAvailable(context) == true) {
			// make sure we have all the data that is needed to calculate the reset time etc
			fetchPersistLeaderboardRequiredDataOnCurrentThread();

			// build the list of users to fetch related data on
			final int MAX_USERS_TO_FETCH_FOR_BATCH = 200;
			// Capped at 200 ids, the same as the other friend fetches.
			ArrayList<Long> gwfUserIds = new ArrayList<Long>(buildListOfGWFUsersToFetch(MAX_USERS_TO_FETCH_FOR_BATCH));

			// fetch the friends leaderboards information
			WFLeaderboardResult result = ManagerRegistry.getFriendsManager().fetchLeaderboard(context,
					leaderboardName,
					WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType.Friends,
					gwfUserIds,
					0,
					0);

			if (result != null) {
				// need to find the user objects for the gwfids found in the entry data
				Map<Long, WFUser> usersMap = new HashMap<Long, WFUser>();

				List<WFLeaderboardEntry> entries = result.mLeaderboardEntries;
				for (int i = (entries.size() - 1); i >= 0; i--) {
					WFLeaderboardEntry entry = entries.get(i);
					// Keeps entries with any non-zero score (negative ones included) plus the
					// current user even at 0. Nulls and other zero scores are removed.
					if (entry != null && (entry.mScore != 0 ||
							entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId())) {
						// this user has a score or they are the current user, show them in the leader board
						WFUser user = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);
						usersMap.put(entry.mGWFUserId, user);
					} else {
						// remove the entry
						entries.remove(i);
					}
				}

				// fetch the stats for the users involved
				ManagerRegistry.getTournamentCenter().fetchUserTournamentStatsOnCurrentThread(usersMap);

				// write entries to the leaderboard name DB
				mLeaderboardDataHome.replaceEntries(cacheKey, entries);

				// create the leaderboard rows
				resultList = convertEntriesIntoRows(entries);
				mCachedList.put(cacheKey, resultList);

				// add the score reset time to shared preferences
				if (result.mResetDate > 0) {
					WFLeaderboardCenter.setLeaderboardResetTime(context, leaderboardName, result.mResetDate);
				}
			}
		}

		return resultList;
	}

	/**
	 * Convert entries into rows, there are no headers
	 * @param entries entries to process
	 * @return resulting leaderboard rows
	 */
    public static List<LeaderboardRow> convertEntriesIntoRows(List<WFLeaderboardEntry> entries) {
		// Null entries are skipped. mUser is null for users the user center does not know.
		List<LeaderboardRow> rows = new ArrayList<LeaderboardRow>();
		for (WFLeaderboardEntry entry : entries) {
			if (entry != null) {
				LeaderboardRow row = new LeaderboardRow(entry);

				if (entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId()) {
					row.isCurrentUser = true;
				}

				row.mUser = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);

				rows.add(row);
			}
		}

		return rows;
	}

    /**
     * Convert entries into rows, there are no headers
     * @param entries entries to process
     * @return resulting leaderboard rows
     */
    private List<LeaderboardRow> convertTournamentEntriesIntoRows(List<WFLeaderboardEntry> entries, Map<Long, WFUser> usersDictionary) {
        // Users come only from the given map, and missing ids give a null mUser.
        List<LeaderboardRow> rows = new ArrayList<LeaderboardRow>();
        for (WFLeaderboardEntry entry : entries) {
            if (entry != null) {
                LeaderboardRow row = new LeaderboardRow(entry);

                if (entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId()) {
                    row.isCurrentUser = true;
                }

                row.mUser = usersDictionary.get(entry.mGWFUserId);

                rows.add(row);
            }
        }

        return rows;
    }

	/**
	 * Builds the ids of the current user, one way friends, facebook friends and recent opponents, skipping blocked users
	 * @param max amount of users to fetch
	 */
	private Collection<Long> buildListOfGWFUsersToFetch(int max) {
		// build the list of users to make related requests for
		HashSet<Long> gwfUserIds = new HashSet<Long>();

		// A max of zero or less returns an empty set without reading any user data.
		if (max <= 0) {
			// no room, bail
			return gwfUserIds;
		}

		ScrambleUserCenter userCenter = ManagerRegistry.getUserCenter();

		// add current user
		WFUser currentUser = userCenter.getCurrentUserSafe();
		// With no signed-in user the set stays empty.
		if (currentUser == null) {
			return gwfUserIds;
		}

		gwfUserIds.add(currentUser.getUserId());
		// The set removes duplicates, and size is checked after every add, so the result never
		// exceeds max. With max 1 only the current user is returned.
		if (gwfUserIds.size() >= max) {
			return gwfUserIds;
		}

		// if we have stats, add one way friends missing
		WFUserStats userStats = userCenter.getUserStats(currentUser.getUserId());
		// Without stats, one-way friends are skipped and Facebook friends and opponents are added
		// unchecked for blocking.
		boolean haveUserStats = userStats != null;

		if (haveUserStats == true) {
			Collection<Long> oneWayFriendIds = userStats.getOneWayFriendIds();
			if (oneWayFriendIds != null) {
				for (Long userId : oneWayFriendIds) {
					if (userStats.isBlockedUser(userId) == false) {
						gwfUserIds.add(userId);
						if (gwfUserIds.size() >= max) {
							return gwfUserIds;
						}
					}
				}
			}
		}

		// if we have space left, add facebook friends that are not blocked
		if (Services.getProfileManager().isLoggedIn() == true) {
			for (FacebookFriend fbFriend : Services.getProfileManager().getCurrentUser().getFriendsCopy()) {

				WFUser user = userCenter.getFacebookUser(fbFriend.getId());
				if (user != null) {
					if (haveUserStats==false || (userStats.isBlockedUser(user) == false)) {
						gwfUserIds.add(user.getUserId());

						if (gwfUserIds.size() >= max) {
							return gwfUserIds;
						}
					}
				}
			}
		}

		// if we have space left, add recent opponents ids
		// some of these may be in the list already so the set may not grow
		Map<String, String> recentOpponents = currentUser.getRecentOpponents(TournamentCenter.getBotIds());
		if (null != recentOpponents) {
			for (String opponentRecord : recentOpponents.keySet()) {
				try {
					// Opponent keys are parsed as decimal ids. Keys that do not parse are skipped.
					long opponentID = Long.parseLong(opponentRecord);
					if (haveUserStats==false || !userStats.isBlockedUser(opponentID)) {
						gwfUserIds.add(opponentID);

						if (gwfUserIds.size() >= max) {
							return gwfUserIds;
						}
					}
				} catch (NumberFormatException nfe) {
					// just in case ids alter format
				}
			}
		}

		return gwfUserIds;
	}

	/**
	 * Parse leaderboard response from network request into model object
	 * @param jsonResponse Parsed json that from the leaderboard
	 * @param leaderboardName The name of the leaderboard requested
	 * @param global Whether this leaderboard is global or friends
	 * @return leaderboard result model object
	 */
	public static WFLeaderboardResult parseLeaderboardResponse(JsonObject jsonResponse, String leaderboardName, boolean global) {
		// "leaders" must be present and be an array.
		JsonArray leadersArray = jsonResponse.get("leaders").getAsJsonArray();

		// parse the leaders data into leaderboard entry models
		List<WFLeaderboardEntry> entries = new ArrayList<WFLeaderboardEntry>();

		// parse the returned leaderboard entries - member id 4 is filtered out
		for (int i = 0, size = leadersArray.size(); i < size; ++i) {
			JsonObject leaderObj = leadersArray.get(i).getAsJsonObject();
			// A missing member id becomes -1, and that entry is still kept.
			long gwfUserId = JsonUtils.getLongOr(leaderObj, "member", -1);

			if (gwfUserId != 4L) {
				// don't forget these come back as floats
				long score = (long)JsonUtils.getFloatOr(leaderObj, "score", -1);
				int rank = JsonUtils.getIntOr(leaderObj, "rank", -1);

				// add players name & facebook id
				String playerName = JsonUtils.getStringOr(leaderObj, "name", null);
				// A missing name is null, while a missing Facebook id is an empty string.
				String facebookId = JsonUtils.getStringOrEmpty(leaderObj, "fb_id");

				WFLeaderboardEntry entry = new WFLeaderboardEntry(gwfUserId, rank, score, leaderboardName, null, playerName, facebookId);
				entries.add(entry);
			}
		}

		final String RESET_AT_KEY = "reset_at";
		final String SIZE_KEY = "size";
		// A missing size gives 0, which later turns off the percentage. A missing reset time is
		// passed on as null.
		final int socialLeaderboardSize = JsonUtils.getIntOr(jsonResponse, SIZE_KEY, 0);
		String resetTimeStr = JsonUtils.getStringOr(jsonResponse, RESET_AT_KEY, null);

		// process the result
		WFLeaderboardResult result = new WFLeaderboardResult(
				entries,
				socialLeaderboardSize,
				leaderboardName,
				resetTimeStr,
				global);

		return result;
	}

	/**
	 * Process the entries into rows, optionally with section headers, with the user set on each row
	 * @param entries list of entries from DB
	 * @param size size of leaderboard
	 * @param appendFriendsWhoHaventPlayed true to add the section header rows, false to just append leaderboard entries
	 * @return result rows
	 */
	private static List<LeaderboardRow> processEntriesIntoRows(List<WFLeaderboardEntry> entries, int size, boolean appendFriendsWhoHaventPlayed) {

		// the entries belong to these rows in the ui
		List<LeaderboardRow> resultList = new ArrayList<LeaderboardRow>();

		// Entries with a negative global rank form the not-played section, and the rest form the
		// played section.
		boolean playerHasNotPlayedChallengeSectionStarted = false;

		// number of rows added for players who have not played
		int playerHasNotPlayedChallengeCount = 0;

		boolean playerHasPlayedChallengeSectionStarted = false;

		for (int position = 0, entriesSize = entries.size(); position < entriesSize; ++position) {
			WFLeaderboardEntry entry = entries.get(position);

			// step one - look for the start of the 'players who have not played' section
			if (playerHasNotPlayedChallengeSectionStarted == false) {
				// The header is added only when appendFriendsWhoHaventPlayed is true. Every call
				// in this class passes false.
				if (entry.mGlobalRank < 0) {

					playerHasNotPlayedChallengeSectionStarted = true;

					// add the players who have not played header
					if (appendFriendsWhoHaventPlayed){
						LeaderboardRow row = new LeaderboardRow();
						row.mIsNotActiveHeader = true;

						// insert the native header leaderboard list item into the data source
						resultList.add(row);
					}
				}
			}

			// step two - look for the start of the 'players who have played' section
			if (playerHasPlayedChallengeSectionStarted == false) {
				if (entry.mGlobalRank >= 0) {

					playerHasPlayedChallengeSectionStarted = true;

					// add the players who have played header

					if (appendFriendsWhoHaventPlayed){
						LeaderboardRow row = new LeaderboardRow();
						row.mIsActiveHeader = true;

						// insert the native header leaderboard list item into the data source
						resultList.add(row);
					}
				}
			}

			// Skip current user if player has not played section started
			if (playerHasNotPlayedChallengeSectionStarted == true && entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId()) {
				continue;
			}

			// step three - add the actual entry content
			LeaderboardRow row = new LeaderboardRow(entry);

			// check if the player had played on this loop
			if (playerHasPlayedChallengeSectionStarted == true && playerHasNotPlayedChallengeSectionStarted == false) {

				// set the flag that the user has played
				row.hasUserPlayedChallenge = true;
			}

			if (entry.mGWFUserId == ManagerRegistry.getUserCenter().getCurrentUserId()) {
				row.isCurrentUser = true;
			}

			// set the global percentage
			// as size is total number of leaderboard users
			if (size > 0 && entry.mGlobalRank >= 0) {
				// The rank is zero based, so rank 4 on a board of 200 gives (5 / 200) * 100 = 2.5.
				float percentage = ((float) (entry.mGlobalRank + 1) / (float) size) * 100;
				row.mGlobalPercentage = percentage;
			}

			boolean skipRowFromList = false;
			// The cap is 0, so once both sections have been seen, every later entry is skipped
			// whichever section it belongs to.
			if (playerHasPlayedChallengeSectionStarted == true && playerHasNotPlayedChallengeSectionStarted == true
					&& playerHasNotPlayedChallengeCount >= MAX_NUMBER_OF_FRIENDS_WHO_HAVENT_PLAYED) {
				// already at MAX_NUMBER_OF_FRIENDS_WHO_HAVENT_PLAYED so skip adding
				skipRowFromList = true;
			}

			if (!skipRowFromList) {

				// make sure we have an entry for user from the local db
				// this is just belt and braces
				WFUser user = ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId);

				// Entries whose user is not known locally produce no row.
				if (user != null) {
					resultList.add(row);

					if (playerHasNotPlayedChallengeSectionStarted == true && playerHasPlayedChallengeSectionStarted == true) {
						playerHasNotPlayedChallengeCount++;
					}

					row.mUser = user;
				}
			}
		}

		// drop a trailing header row
		int size1 = resultList.size() - 1;
		// Only one trailing header is dropped, i.e. a section header left with no rows under it.
		if (resultList.size() > 0 && (resultList.get(size1).mIsNotActiveHeader || resultList.get(size1).mIsActiveHeader)) {
			resultList.remove(size1);
		}

		return resultList;
	}

	/**
	 * Upload daily challenge score if necessary
	 * @param context
	 * @param challenge
	 * @param score
	 */
	public void uploadDailyChallengeScoreIfNecessary(Context context, DailyChallenge challenge, long score) {
		// no need to try to post if no challenge
		if (challenge != null) {
			// only need to do this work if beat high score
			long currentHighScore = getDailyChallengeCurrentUserHighScore(context, challenge.getId());
			// Compared only with the locally stored high score. The new score is saved before the
			// upload, so a failed upload does not roll it back.
			if (score > currentHighScore) {
				// save new high score for current challenge
				WFLeaderboardCenter.setDailyChallengeCurrentUserHighScore(context, challenge.getId(), score);

				// update current user row in challenge leaderboard cache
				updateRowCacheWithCurrentUserScore(score);

				// upload score
				uploadDailyChallengeScore(context, challenge, score);
			}
		}
	}

	/**
	 * Gets the top scorer row from todays daily challenge leaderboard.
	 * @return
	 */
	public LeaderboardRow getTodaysTopDailyChallengeRow() {
		// Built as board name plus period offset "0", the key
		// getDailyChallengeRowDataOnCurrentThread uses for today.
		String key = "daily7---DailyChallenge0";
		List<LeaderboardRow> cache = mCachedDailyChallengeList.get(key);
		// The first row is the top scorer because this cache is sorted by score, highest first.
		return CollectionUtils.isEmpty(cache) ? null : cache.get(0);
	}

    /**
     * Update the current user score in the daily challenge leaderboard cache
     * @param score
     */
	final void updateRowCacheWithCurrentUserScore(long score) {
		// update current user row in challenge leaderboard cache
		String key = "daily7---DailyChallenge0";
		List<LeaderboardRow> cache = mCachedDailyChallengeList.get(key);
		// Does nothing until today's board has been fetched into the cache.
		if (cache != null) {
			cache = new ArrayList<LeaderboardRow>(cache);
			for (LeaderboardRow row : cache) {
				if (row.isCurrentUser) {
					// Changes the shared row objects, so anyone holding this list sees the new
					// score. Only the first current user row is updated.
					row.mLeaderboardEntry.mScore = score;
					break;
				}
			}
			// sort cache again
			Collections.sort(cache, new LeaderboardRowComparator());
			mCachedDailyChallengeList.put(key, cache);
		}
	}

	/**
	 * Uploads the daily challenge score, then the weekly score once the daily upload completes
	 * @param context
	 * @param challenge
	 * @param newScore
	 */
	final void uploadDailyChallengeScore(final Context context, final DailyChallenge challenge, final long newScore) {
		// The weekly score is sent only after the daily upload succeeds. On error it is not sent
		// at all.
		new BackgroundTask<Void,Void>() {
			protected Void doInBackground(Void... params) {
				// upload the daily challenge score first
				ManagerRegistry.getFriendsManager().submitLeaderboardScore(context,
						newScore,
						"daily7---DailyChallenge",
						new RemoteCallback<Void>() {
							@Override
							public void onComplete(int requestId, Void result) {
								// success, upload the weekly score
								long weeklyScore = calculateDailyChallengeWeeklyScore(context, challenge);
								ManagerRegistry.getFriendsManager().submitLeaderboardScore(context,
										weeklyScore,
										"weekly---DailyChallenge",
										null,
										ThreadMode.CurrentThread);
							}

							@Override
							public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String message) {
								// have encountered issue, can't update weekly score
							}

							@Override
							public void onPostExecute(int requestId, int priority, int totalCommands, boolean success, boolean complete, Void voidResult) {
								// none wanted
							}
						},
						ThreadMode.CurrentThread);
				return null;
			}
		}.executePooled();
	}

	/**
	 * The weekly score is the sum of the stored daily challenge high scores from the start of the week (Sunday)
	 * up to the day of the given challenge.
	 * @param context
	 * @param challenge
	 */
	final long calculateDailyChallengeWeeklyScore(Context context, DailyChallenge challenge) {
		// storage stuff
		SharedPreferences prefs = context.getSharedPreferences("daily_challenge_social_leaderboard_high_scores", Context.MODE_PRIVATE);

		Calendar calendar = Calendar.getInstance();
		// Date treats the reveal time as milliseconds since the epoch. The day of week uses the
		// default calendar and time zone.
		calendar.setTime(new Date(challenge.getRevealTime()));

		int challengeID = challenge.getId();
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

		long weeklyScore = 0;

		// Sums the stored high scores from the challenge's weekday back to Sunday, one challenge
		// id per day. A Wednesday (day 4) with id 100 sums ids 100, 99, 98 and 97.
		while (currentDay >= Calendar.SUNDAY) {
			weeklyScore += prefs.getLong(String.valueOf(challengeID), 0);

			currentDay--;
			challengeID--;
		}

		return weeklyScore;
	}

    /**
     * Update the user high scores from the server and upload a local high score for today that the server is missing
     * @param context
     * @param challenge
     */
	public void refreshDailyChallengeCurrentUserHighScore(final Context context, final DailyChallenge challenge) {
		new BackgroundTask<Void, Void>() {
            protected Void doInBackground(Void... params) {
                WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
                if (currentUser != null) {
                    DailyChallengeLeaderboardPlayerData data = ManagerRegistry.getFriendsManager().fetchDailyChallengeLeaderboardPlayerData(context, currentUser.getMeldelixAccountId());
                    if (data != null) {
                        // With no server scores for this board, every server value below reads as
                        // 0.
                        SparseArray<Long> scores = data.mBoardOffsetScores.get("daily7---DailyChallenge");
                        if (scores == null) {
                            scores = new SparseArray<Long>(0);
                        }

                        SharedPreferences.Editor editor = context.getSharedPreferences("daily_challenge_social_leaderboard_high_scores", Context.MODE_PRIVATE).edit();
                        // The clear takes effect only on commit, so the local reads below still
                        // see the old scores. After commit only the last 7 challenge ids remain.
                        editor.clear();

                        long todayScore = -1;

                        int currentDayID = challenge.getId();
                        // persist the current user scores for the week in shared preferences
                        for (int i = 0; i < 7; i++) {
                            // Offset i matches the server's index i. 0 is today's challenge and
                            // each step back is the previous id.
                            int offsetChallengeID = (currentDayID - i);

                            // we've already loaded the score data we can just take from scores
                            long serverHighScore = scores.get(i, 0L);

                            // a local high score for today that is above the server one still needs uploading
                            long localHighScore = WFLeaderboardCenter.getDailyChallengeCurrentUserHighScore(context, offsetChallengeID);
                            // Only today's local score that beats the server's is uploaded again.
                            if (i == 0 && localHighScore > serverHighScore) {
                                todayScore = localHighScore;
                            }

                            // Each day keeps the larger of the server and local scores.
                            editor.putLong(String.valueOf(offsetChallengeID), Math.max(serverHighScore, localHighScore));
                        }

                        editor.commit();

                        // -1 (nothing to upload) and 0 both skip the upload.
                        if (todayScore > 0) {
                            WFLeaderboardCenter.this.updateRowCacheWithCurrentUserScore(todayScore);
                            WFLeaderboardCenter.this.uploadDailyChallengeScore(context, challenge, todayScore);
                        }
                    }
                }
                return null;
            }
		}.execute();
	}

	/**
	 * Will return today leaderboard rows for the daily challenge leaderboard
	 * @param context
	 */
	public void getTodaysDailyChallengeRowData(final Context context, final WFLeaderboardGetRowObserver observer) {
		// No fetch key is claimed here, so this always starts a task. It reads from the cache when
		// today's rows are already there.
		new BackgroundTask<Void, List<LeaderboardRow>>() {
			protected List<LeaderboardRow> doInBackground(Void... params) {
				// fetch the row data
				List<LeaderboardRow> result = null;
				try {
					result = getDailyChallengeRowDataOnCurrentThread(context, "daily7---DailyChallenge", "0", false);
				}
				catch (Exception e) {
                    Crashlytics.logException(e);
				}

				return result;
			}

			protected void onPostExecute(List<LeaderboardRow> results) {
				// notify the specific observer
				if (observer != null) {
					// The given observer is called even with a null result.
					observer.onGetRowResultOnUIThread(results);
				}

				// notify any other interested observers
				if (results != null) {
					// Other observers are notified only on success, under the same key used for
					// today's cache entry.
					notifyObserversOfResults("daily7---DailyChallenge0", results);
				}
			}

		}.executePooled();
	}

	/**
	 * Asynchronously get daily challenge leaderboard row data
	 * @param context
	 * @param leaderboardName Full leaderboard name
	 * @param periodOffset Period offset
	 * @param forceRefresh true to always refresh
	 * @param fetchKey	Used so several actual fetches don't fire off tasks
	 */
	public void getDailyChallengeRowData(final Context context, final String leaderboardName, final String periodOffset, final boolean forceRefresh, final String fetchKey) {
		// shouldn't try to fetch same board twice at once
		// doing this way up front so that in the case of data already being here we don't
		// pop a thread to do it
		if (checkAndSetFetchKey(fetchKey) == true) {
			new BackgroundTask<Void, List<LeaderboardRow>>() {
				protected List<LeaderboardRow> doInBackground(Void... params) {
					// fetch the row data
					List<LeaderboardRow> result = null;

					try {
						result = getDailyChallengeRowDataOnCurrentThread(context, leaderboardName, periodOffset, forceRefresh);
					}
					catch (Exception e) {
                        Crashlytics.logException(e);
					}

					return result;
				}

				protected void onPostExecute(List<LeaderboardRow> results) {
					notifyObserversOfResults(fetchKey, results);

					// release the fetch key
					removeFetchKey(fetchKey);
				}
			}.executePooled();
		}
	}

	/**
	 * Get daily challenge leaderboard row data synchronously
	 * @param context
	 * @param leaderboardName Full board name
	 * @param periodOffset period offset
	 * @param forceRefresh true to always refresh
	 * @return
	 */
	final List<LeaderboardRow> getDailyChallengeRowDataOnCurrentThread(Context context, final String leaderboardName, String periodOffset, boolean forceRefresh) {
		List<LeaderboardRow> resultList = null;

		// There is no DB fallback. A cache miss always needs the network.
		if (forceRefresh == false) {
			// see if have data for current leaderboard
			resultList = mCachedDailyChallengeList.get(leaderboardName + periodOffset);
			if (resultList != null) {
				return resultList;
			}
		}

		resultList = null;

		if (AndroidUtils.isNetworkAvailable(context) == true) {
			// make sure we have all the data that is needed to calculate the reset time etc
			fetchPersistLeaderboardRequiredDataOnCurrentThread();

			// build the list of users to fetch related data on
			final int MAX_USERS_TO_FETCH_FOR_BATCH = 200;
			Collection<Long> gwfUserIds = buildListOfGWFUsersToFetch(MAX_USERS_TO_FETCH_FOR_BATCH);

			// convert users gwf ids into meldelix account ids
			Collection<String> meldelixAccountIds = new HashSet<String>(gwfUserIds.size());
			ScrambleUserCenter userCenter = ManagerRegistry.getUserCenter();
			for (Long userID : gwfUserIds) {
				WFUser user = userCenter.getUser(userID);
				if (user != null && user.getMeldelixAccountId() != null) {
					meldelixAccountIds.add(user.getMeldelixAccountId());
				}
			}

			// fetch the friends leaderboards information
			List<WFLeaderboardEntry> entries = ManagerRegistry.getFriendsManager().fetchDailyChallengeLeaderboard(context, meldelixAccountIds, leaderboardName, periodOffset);

			if (entries != null) {
				// Taken before filtering, so removed zero-score entries still count toward the
				// percentage denominator. For example, 10 fetched with 4 removed still divides by
				// 10.
				int socialLeaderboardSize = entries.size();

				long currentUserID = ManagerRegistry.getUserCenter().getCurrentUserId();
				boolean containsCurrentUser = false;

				// this is just used for the daily challenge current user override
				DailyChallenge challenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());

				for (int i = (entries.size() - 1); i >= 0; i--) {
					WFLeaderboardEntry entry = entries.get(i);
					// check to see if we need to override current user score
					if (entry.mGWFUserId == currentUserID) {
						// The override runs before the score filter, so a local high score can
						// keep a user whose server score was 0.
						overrideCurrentUserScore(entry, context, leaderboardName, periodOffset, challenge);
						containsCurrentUser = true;
					}
					if (entry.mScore > 0) {
						// this user has a score so they can be shown on the leader board
					} else {
						// no score so remove the entry
						entries.remove(i);
					}
				}

				// if the current user was not in the list, add it to the entry list
				if (containsCurrentUser == false) {
					// create a new entry
					WFLeaderboardEntry entry = new WFLeaderboardEntry(0, currentUserID, 0, 0, 0L, leaderboardName, null);

					// check to see if we need to override current user score
					overrideCurrentUserScore(entry, context, leaderboardName, periodOffset, challenge);

					// just add at the end
					entries.add(entry);
				}

				// sort the entry list by score descending
				Collections.sort(entries, new WFLeaderboardEntryComparator());

				// create the leaderboard rows
				resultList = processEntriesIntoRows(entries, socialLeaderboardSize, false);
				mCachedDailyChallengeList.put(leaderboardName + periodOffset, resultList);
			}
		}

		return resultList;
	}

	/**
	 * Override the current users score with the local high score when that is higher
	 * @param entry
	 * @param context
	 * @param leaderboardName
	 * @param periodOffset
	 * @param challenge
	 */
	private void overrideCurrentUserScore(WFLeaderboardEntry entry, Context context, String leaderboardName, String periodOffset, DailyChallenge challenge) {
		long newScore = entry.mScore;
		// Only today's and yesterday's daily boards and the current weekly board are overridden.
		// Other boards and offsets keep the server score.
		if (challenge != null) {
			if ("daily7---DailyChallenge".equals(leaderboardName)) {
				if ("0".equals(periodOffset)) {
					newScore = WFLeaderboardCenter.getDailyChallengeCurrentUserHighScore(context, challenge.getId());
				} else if ("1".equals(periodOffset)) {
					newScore = WFLeaderboardCenter.getDailyChallengeCurrentUserHighScore(context, challenge.getId()-1);
				}
			} else if ("weekly---DailyChallenge".equals(leaderboardName)) {
				if ("0".equals(periodOffset)) {
					newScore = calculateDailyChallengeWeeklyScore(context, challenge);
				}
			}

			// check again to make sure score is different as don't want to modify entry for no reason
			if (entry.mScore != newScore) {
				// Math.max means a local score can only raise the server score, never lower it.
				entry.mScore = Math.max(entry.mScore, newScore);
			}
		}
	}

	/**
	 * Order matters: stats first, then the blocked list when stats are missing or flag it as
	 * missing, then one-way friends.
	 */
	private void fetchPersistLeaderboardRequiredDataOnCurrentThread() {
		// make sure we have all the data that is needed to calculate the reset time etc
		ManagerRegistry.getUserCenter().fetchPersistCurrentUserStatsOnCurrentThread(false);
		WFUserStats stats = ManagerRegistry.getUserCenter().getCurrentUserStats();

		// use stats to determine if should get missing data
		if (stats == null || stats.isBlockedUsersMissing() == true) {
			ManagerRegistry.getUserCenter().refreshBlockedUserList(ThreadMode.CurrentThread);
		}

		// now need to ensure that one way friends are not missing either
		ManagerRegistry.getUserCenter().fetchPersistCurrentUserMissingOneWayFriendsListOnCurrentThread(false);
	}

	/**************************************************************************
	 * Observer Methods
	 *************************************************************************/
	public void addObserver(String resultName, WFLeaderboardGetRowObserver observer) {
		Set<WFLeaderboardGetRowObserver> observers = mLeaderboardObservers.get(resultName);
		if (observers == null) {
			observers = new HashSet<WFLeaderboardGetRowObserver>();
			mLeaderboardObservers.put(resultName, observers);
		}
		// A set, so registering the same observer twice still notifies it once.
		observers.add(observer);
	}

	public void removeObserver(String resultName, WFLeaderboardGetRowObserver observer) {
		Set<WFLeaderboardGetRowObserver> observers = mLeaderboardObservers.get(resultName);
		if (observers != null) {
			// An emptied set is left in the map.
			observers.remove(observer);
		}
	}

	public void notifyObserversOfResults(String resultName, List<LeaderboardRow> rows) {
		Set<WFLeaderboardGetRowObserver> observers = mLeaderboardObservers.get(resultName);
		if (observers != null && !observers.isEmpty()) {
			// This iterates the live set, so an observer must not add or remove observers under
			// this key from inside its callback.
			for (final WFLeaderboardGetRowObserver observer : observers) {
				observer.onGetRowResultOnUIThread(rows);
			}
		}
	}

	/**************************************************************************
	 * Utility Methods
	 *************************************************************************/
	private boolean checkAndSetFetchKey(String fetchKey) {
		boolean result = false;
		// The check and the add happen under one lock, so exactly one caller claims a free key.
		synchronized (mBoardsBeingFetched) {
			if (mBoardsBeingFetched.contains(fetchKey) == false) {
				mBoardsBeingFetched.add(fetchKey);
				result = true;
			}
		}
		return result;
	}

	final void removeFetchKey(String fetchKey) {
		synchronized (mBoardsBeingFetched) {
			mBoardsBeingFetched.remove(fetchKey);
		}
	}

}
