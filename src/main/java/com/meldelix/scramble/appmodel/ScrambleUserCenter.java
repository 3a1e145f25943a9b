/*
 * Keeps the signed-in player and every other known player in step across server calls, a local
 * user and stats database, and in-memory caches, and drives sign-in, sign-out and account linking.
 * A user is read from a priority map that nothing evicts (the current user and the coach), then
 * from a 50-entry LRU cache, then from the database. Writes go through the DAO and then invalidate
 * the cached copy, so the next read sees the stored row. The current user is whichever id is
 * stored under CurrentUserId in the session manager, and -1 means nobody. Login paths end in
 * finalizeLogin or setAuthenticatedUser, logout ends in clearAuthenticatedUser, and the daily
 * tournament spin time is kept in the user's extended values and turned into an AlarmManager
 * notification.
 */
package com.meldelix.scramble.appmodel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentLevel;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.EosManager;
import com.meldelix.scramble.WFUserDao;
import com.meldelix.scramble.UserStatsTable;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.ZLiveSSOManager;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.SocialProfile;
import com.meldelix.scramble.GooglePlusHelper;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.MapUtils;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFInventoryItem;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.ads.SWFAdManager;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.toybox.utils.ThreadUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * getContext() and hasCurrentUser() are not declared here and are inherited from
 * WFBaseAppModelCenter. Every public method assumes init() or initializeDataHomes() has already
 * given the DAOs a database.
 */
public class ScrambleUserCenter extends WFBaseAppModelCenter
		{
	private static final String LOG_TAG = ScrambleUserCenter.class.getSimpleName();

	/**
	 * Negative, so getCurrentUserSafe never treats it as the session user because that method
	 * needs an id of 0 or more. The coach is reachable only after setScrambleCoachUser puts it in
	 * the priority cache.
	 */
	public static final long SOLO_MODE_SCRAMBLE_COACH_USER_ID = -100;
	/**
	 * 60 * 60 * 24 = 86,400 seconds. getSecondsUntilNextTournamentSpin uses it as the wait between
	 * tournament spins.
	 */
	public static final int ENERGY_REGEN_TIME = 1 * 60 * 60 * 24; // seconds

	/**
	 * Table of WFUser rows. Every user write here goes through it before the cached copy is
	 * invalidated.
	 */
	protected WFUserDao mUserDataHome;
	UserStatsTable mUserStatsDataHome;

	/**
	 * Only addFBFriendsAsOneWayFriendsOnCurrentThread uses these, and only when its retry flag is
	 * true. The first attempt has no delay and each later one passes RETRY_DELAY (3000) to
	 * addOneWayFriends.
	 */
	private static final int MAX_ATTEMPTS = 3;
	private static final long RETRY_DELAY = 3000;//3 seconds

	/**
	 * The compress format and the MIME type must describe the same encoding, because
	 * updateCurrentUserProfileOnCurrentThread sends them together.
	 */
	private static final Bitmap.CompressFormat IMAGE_UPLOAD_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
	private static final String IMAGE_UPLOAD_MIME_FORMAT = "image/jpeg";

	/**
	 * Stores the map reference the caller passes in, as given. Nothing in this class reads it
	 * apart from getLoginState.
	 */
	private HashMap<String, String> mLoginState;

	public void saveLoginState(HashMap<String, String> loginState)
		{
		mLoginState = loginState;
		}

	public HashMap<String, String> getLoginState()
		{
		return mLoginState;
		}

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms. determineGameOpponentUserIds uses it to limit the full
	 * opponent refresh to once a day unless the refresh is forced.
	 */
	private static final long FACEBOOK_DATA_FETCH_INTERVAL = 1000 * 60 * 60 * 24;//1 day
	/**
	 * Keys in the UserCenterPrefs preferences file. The last-fetch time and the full-fetch flag
	 * are written together in determineGameOpponentUserIds. The one-way flag is set once Facebook
	 * friends have been posted successfully.
	 */
	private static final String USER_CENTER_PREFS = "UserCenterPrefs";
	private static final String USER_FACEBOOK_DATA_LAST_FETCH = "user_facebook_data_last_fetch";
	private static final String FACEBOOK_DATA_FULL_FETCH_COMPLETED = "full_facebook_data_fetch";
	private static final String FACEBOOK_ONE_WAY_FRIENDS = "add_fb_friends_oneway";

	/**
	 * Every spin alarm PendingIntent uses the same request code and action, so a later call can
	 * find, replace or cancel the alarm set by an earlier call.
	 */
	private static final int SPIN_ALARM_REQUEST_CODE = 20000;
	/**
	 * 10 * 60 * 1000 = 600,000 ms added after the spin becomes available, so the alarm fires after
	 * the spin is ready, not right at the boundary.
	 */
	private static final long SPIN_ALARM_BUFFER_MILLIS = 10 * 60 * 1000; // 10 minutes
	private static final String ALARM_PREF_NAME = "alarm_prefs";
	/**
	 * Holds the wall-clock millis of the last alarm that was set, or 0 once the notification has
	 * been sent. scheduleTournamentSpinNotification uses it to re-arm or fire a missed alarm.
	 */
	private static final String PREF_TOURNAMENT_SPIN_ALARM_SET_TIME = "tournamentSpinAlarmSetTime";
	/**
	 * Three extra seconds added to the countdown, so the timer reaches zero slightly after the
	 * full ENERGY_REGEN_TIME has passed.
	 */
	private static final int SPIN_BUFFER_SECONDS = 3;

	private static final String ACTION_ALARM_EXPIRED = "com.meldelix.scramble.tournamentspinnotif";

	/**
	 * mUserCachePriority holds users whose ids are in mPriorityUserIds and is never evicted.
	 * mUserCache holds everyone else, up to 50 entries. The mUserCache object is the lock for all
	 * three of these fields.
	 */
	private LongSparseArray<WFUser> mUserCachePriority;
	private LruCache<Long, WFUser> mUserCache;
	private HashSet<Long> mPriorityUserIds;
	/**
	 * Each is an LRU of 10 entries keyed by player id (stats) or opponent id (rivalry), and each
	 * is locked on its own instance.
	 */
	private LruCache<Long, WFUserStats> mUserStatsCache;
	private LruCache<Long, RivalryStats> mRivalryStatsCache;

	public ScrambleUserCenter()
		{
		// The 3 passed to LongSparseArray and HashSet is only an initial capacity. The LruCache
		// numbers are entry limits, because each entry counts as one.
		mUserCachePriority = new LongSparseArray<WFUser>(3);
		mUserCache = new LruCache<Long, WFUser>(50);
		mPriorityUserIds = new HashSet<Long>(3);
		mUserStatsCache = new LruCache<Long, WFUserStats>(10);
		mRivalryStatsCache = new LruCache<Long, RivalryStats>(10);
		mUserDataHome = new WFUserDao();
		mUserStatsDataHome = new UserStatsTable();
		}

	/**
	 * Changes the in-memory value, writes the user's whole extended-value map, then invalidates
	 * with reload so the cache holds the stored row. A null user is ignored.
	 */
	final void updateUserExtendedValue(WFUser user, String key, String value)
		{
		if(user != null)
			{
			user.setExtendedValue(key, value);
			mUserDataHome.updateExtendedValues(user, user.getExtendedValues());
			invalidateUserCache(user.getUserId(), true);
			}
		}

	/**
	 * Same as updateUserExtendedValue for a whole map. updateDb controls only whether
	 * invalidateUserCache reloads the row into the cache, since the DAO write always happens.
	 */
	private void updateUserExtendedValues(WFUser user, Map<String, String> map, boolean updateDb)
		{
		if(user != null)
			{
			user.setExtendedValues(map);
			mUserDataHome.updateExtendedValues(user, user.getExtendedValues());
			invalidateUserCache(user.getUserId(), updateDb);
			}
		}

	/**
	 * Writes under the "energy" key, the same key setExtendedDataTokens uses. With no current
	 * user, nothing is written.
	 */
	public void updateCurrentUserLocalTokens(int energy)
		{
		updateUserExtendedValue(getCurrentUserSafe(), "energy", String.valueOf(energy));
		}

	public void updateCurrentUserEnergyRegenTime(long time)
		{
		updateUserExtendedValue(getCurrentUserSafe(), "energy_regen_time", String.valueOf(time));
		}

	public void updateUserStarterPack(WFUser user, String value)
		{
		updateUserExtendedValue(user, "swf_starter_pack", value);
		}

	/**
	 * Restores the session saved under CurrentUserId at startup with isLogin false. With no stored
	 * user, setAuthenticatedUser(null) clears any leftover tokens.
	 */
	@Override
	public void init(Context applicationContext)
		{
		super.init(applicationContext);
		WFUser currentUser = getCurrentUserSafe();
		setAuthenticatedUser(currentUser, false);
		}

	public void initializeDataHomes(Context context, String database)
		{
		mUserDataHome.setDatabaseName(context, database);
		mUserStatsDataHome.setDatabaseName(context, database);
		}

	/**
	 * Only the tables are emptied. Users and stats already in the in-memory caches stay there
	 * until reset() is called.
	 */
	public void deleteAll()
		{
		mUserDataHome.clearTable();
		mUserStatsDataHome.clearTable();
		}

	public void createDatabase()
		{
		mUserDataHome.createTable();
		mUserStatsDataHome.createTable();
		}

	public void dropDatabase()
		{
		mUserDataHome.dropTable();
		mUserStatsDataHome.dropTable();
		}

	public void upgradeDatabase(int oldVersion, int newVersion)
		{
		mUserDataHome.onUpgrade(oldVersion, newVersion);
		mUserStatsDataHome.onUpgrade(oldVersion, newVersion);
		}

	public WFUserStats getCurrentUserStats()
		{
		return getUserStats(getCurrentUserId());
		}

	/**
	 * Evicts the stats LRU and, if asked, empties the stats table while holding the same lock, so
	 * getUserStats cannot reload a row in between.
	 */
	public void resetStatsCache(boolean clearDatabase)
		{
		synchronized (mUserStatsCache)
			{
			mUserStatsCache.evictAll();
			if(clearDatabase)
				{
				mUserStatsDataHome.clearTable();
				}
			}
		}

	/**
	 * Callers must hold the mUserStatsCache lock, and only the list overload below calls this.
	 * With saveToDB, fresh stats for a known player take the stored row's primary key and any
	 * fields they lack before saving.
	 */
	private void updateStatsCache(WFUserStats userStats, boolean saveToDB)
		{
		if(userStats != null)
			{
			if(saveToDB)
				{
				// getUserStats checks the cache and then the database, so an entry that is only
				// cached still counts as existing here.
				WFUserStats existingStats = getUserStats(userStats.mPlayerId);
				if(existingStats == null)
					{
					mUserStatsDataHome.save(userStats);
					}
				else
					{
					userStats.copyMissingDataFrom(existingStats);
					userStats.setPrimaryKey(existingStats.getPrimaryKey());
					mUserStatsDataHome.save(userStats);
					}
				}

			mUserStatsCache.put(userStats.mPlayerId, userStats);
			}
		}

	/**
	 * Null or empty lists do nothing. The whole batch is applied under one lock, so readers see
	 * either none or all of it.
	 */
	private void updateStatsCache(List<WFUserStats> userStats, boolean saveToDB)
		{
		if(userStats != null && userStats.size() != 0)
			{
			synchronized (mUserStatsCache)
				{
				for(WFUserStats user : userStats)
					{
					updateStatsCache(user, saveToDB);
					}
				}
			}
		}

	/**
	 * With no stats for the current user, even a real friend reports false until the stats are
	 * fetched.
	 */
	public boolean isFriend(WFUser user)
		{
		WFUserStats stats = getCurrentUserStats();
		return (stats == null) ? false : stats.isFriend(user);
		}

	/**
	 * Reads the cache first, then the table by server id, and caches a row it finds. A database
	 * exception is swallowed, which makes the lookup return null like a missing row.
	 */
	public WFUserStats getUserStats(long serverId)
		{
		synchronized (mUserStatsCache)
		{
			WFUserStats value = mUserStatsCache.get(serverId);
			if(value == null)
				{
				try
					{
					value = mUserStatsDataHome.findByServerId(serverId);
					if(value != null)
						{
						mUserStatsCache.put(value.mPlayerId, value);
						}
					}
				catch(Exception e)
					{
					}
				}
			return value;
		}
		}

	/**
	 * Server call whose results arrive through the callback. Only the first map of the response is
	 * passed on, or null when the response is empty.
	 */
	public void getUserTournamentStats(List<Long> friendIds, final WFCallback<Map<String, TournamentPlayer>> tournamentCallback)
		{
		ManagerRegistry.getFriendsManager().fetchTournamentStats(friendIds, getContext(), new WFDefaultRemoteServiceCallback<Map<String, TournamentPlayer>, Map<String, TournamentPlayer>>()
		{
			@Override
			public void onSuccess(Map<String, TournamentPlayer> response)
			{
				tournamentCallback.onComplete(response);
			}

			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
			{
				tournamentCallback.onError(errorCode, errorMessage);
			}

			@Override
			public Map<String, TournamentPlayer> unpackResponse(List<Map<String, TournamentPlayer>> response, JSONObject envelope)
			{
				return (response == null || response.size() == 0) ? null : response.get(0);
			}
		}, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Returns updateProfile's string, or a fixed message when there is no game token. Runs on the
	 * caller's thread.
	 */
	public String updateCurrentUserProfileOnCurrentThread(String firstName, String lastName, String birthDate, String phoneNumber,
			String city, String state, Bitmap image)
		{
		// ensure the user is still logged in
		if(!EosManager.getInstance().hasGameToken())
			{
			return ("Unable to update at this time");
			}

		String imageBytes = null;
		String mimeType = null;
		// The MIME type is set only when base64 encoding produced data, so a null image or a
		// failed encoding sends neither field.
		if(image != null)
			{
			imageBytes = UiUtils.bitmapToBase64(image, IMAGE_UPLOAD_COMPRESS_FORMAT);
			if(imageBytes != null)
				{
				mimeType = IMAGE_UPLOAD_MIME_FORMAT;
				}
			}
		return ManagerRegistry.getFriendsManager().updateProfile(getContext(), firstName, lastName, birthDate, phoneNumber, city, state, mimeType, imageBytes);
		}

	/**
	 * Returns null when profile fetching is disabled in ScrambleAppConfig or there is no game
	 * token. Callers read null as a signal to skip merging profile fields.
	 */
	public LongSparseArray<Profile> fetchUserProfileOnCurrentThread(List<WFUser> gwfUsers)
		{
		if(ScrambleAppConfig.isFetchNetworkUserProfileEnabled() && EosManager.getInstance().hasGameToken())
			{
			LongSparseArray<Profile> profiles = ManagerRegistry.getFriendsManager().fetchProfiles(getContext(), gwfUsers, Profile.FETCH_PROFILE_FIELDS);
			return profiles;
			}
		return null;
		}

	/**
	 * Returns null when the list is empty, there is no token, or no profiles came back. Otherwise
	 * it returns stats only for profiles whose Stats field is a WFUserStats, and caches them,
	 * saving them too when saveToDb is set.
	 */
	public List<WFUserStats> fetchUserStatsOnCurrentThread(List<WFUser> gwfUsers, boolean saveToDb)
		{
		List<WFUserStats> statsList = null;
		if(!CollectionUtils.isEmpty(gwfUsers) && EosManager.getInstance().hasGameToken())
			{
			LongSparseArray<Profile> profiles = ManagerRegistry.getFriendsManager().fetchProfiles(getContext(), gwfUsers, Profile.FETCH_STATS_FIELDS);

			if(profiles != null)
				{
				statsList = new ArrayList<WFUserStats>(profiles.size());
				int count = profiles.size();
				for(int i = 0; i < count; i++)
					{
					Profile profile = profiles.valueAt(i);
					Object oStats = profile.getField(Profile.ProfileField.Stats);
					if(oStats instanceof WFUserStats)
						{
						WFUserStats stats = (WFUserStats) oStats;
						// The one-way friend list and the creation time are copied into the stats
						// only when they have the expected types. Others are skipped silently.
						Object oChallenges = profile.getField(Profile.ProfileField.OneWayFriends);
						if(oChallenges instanceof List)
							{
							stats.updateOneWayFriendList((List<Long>) oChallenges);
							}
						Object oCreationTime = profile.getField(Profile.ProfileField.CreationTime);
						if(oCreationTime instanceof String)
							{
							// Only a non-empty string is parsed, with IsoDateUtils, as the
							// creation date.
							String creationTime = String.valueOf(oCreationTime);
							if(creationTime != null && creationTime.length() > 0)
								stats.setCreatedAt(IsoDateUtils.parseIsoDate(creationTime));
							}
						statsList.add(stats);
						}
					}
				updateStatsCache(statsList, saveToDb);
				}
			}
		return statsList;
		}

	/**
	 * Cache only: returns null when the opponent has not been fetched since the last eviction.
	 */
	public RivalryStats getRivalry(long playerId)
		{
		synchronized (mRivalryStatsCache)
		{
			return mRivalryStatsCache.get(playerId);
		}
		}

	private void updateRivalryCache(RivalryStats rivalry)
		{
		if(rivalry != null)
			{
			synchronized (mRivalryStatsCache)
			{
				mRivalryStatsCache.put(rivalry.mOpponentId, rivalry);
			}
			}
		}

	/**
	 * Fetches on the caller's thread and caches the result. A null result leaves the old cached
	 * entry in place.
	 */
	public RivalryStats refreshRivalry(long opponentId)
		{
		RivalryStats refreshed = ManagerRegistry.getFriendsManager().fetchRivalry(getContext(), opponentId);
		updateRivalryCache(refreshed);
		return refreshed;
		}

	/**
	 * Refetches when nothing is cached, or when the game is over and its stats are not in the
	 * cached rivalry. A cached rivalry for a game still running is reused. The game is read only
	 * when a rivalry is cached.
	 */
	public RivalryStats refreshRivalryIfNeeded(long opponentId, WFGame game)
		{
		RivalryStats rivalry = getRivalry(opponentId);
		return ((rivalry == null) ||
				(!rivalry.containsGameStats(game.getGameId()) && (game.isGameOver())))
				? refreshRivalry(opponentId)
				: rivalry;
		}

	public RivalryStats refreshRivalryIfNeeded(long opponentId)
		{
		RivalryStats rivalry = getRivalry(opponentId);
		return rivalry == null ? refreshRivalry(opponentId) : rivalry;
		}

	/**
	 * Once a post has succeeded, the preference flag makes later non-forced calls report success
	 * immediately without a server call. The callback runs on the background task, not the
	 * caller's thread.
	 */
	public void addFBFriendsAsOneWayFriends(boolean forceAdd, final LoginResultCallback callback)
		{
		SharedPreferences prefs = getSharedPreferences();
		boolean passed = prefs.getBoolean(FACEBOOK_ONE_WAY_FRIENDS, false);
		if(forceAdd || !passed)
			{
			(new BackgroundTask<Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
						{
						// retry false means one attempt only. The flag is stored only after
						// success, so a failure is retried on the next call.
						boolean success = addFBFriendsAsOneWayFriendsOnCurrentThread(false);
						if(success)
							{
							SharedPreferences prefs = getSharedPreferences();
							prefs.edit().putBoolean(FACEBOOK_ONE_WAY_FRIENDS, true).apply();
							callback.onSuccess();
							}
						else
							{
							callback.onFailure();
							}

						return null;
						}
				}).executePooled();
			}
		else
			{
			callback.onSuccess();
			}
		}

	/**
	 * Maps each Facebook friend of the signed-in profile to a known player through
	 * getFacebookUser, which looks only at the caches and the database. Friends who are not yet
	 * stored are skipped.
	 */
	final boolean addFBFriendsAsOneWayFriendsOnCurrentThread(boolean retry)
		{
		// post the fb friends of the user on the server, which in turn
		// adds them to the friends profile on the stats server
		boolean retval = false;

		WFUser currentUser = getCurrentUserSafe();
		if(currentUser != null)
			{
			SocialProfile profile = Services.getProfileManager().getCurrentUser();
			if(profile != null &&
					EosManager.getInstance().hasGameToken())
				{
				HashSet<Long> friendIds = new HashSet<Long>();
				List<FacebookFriend> friends = profile.getFriendsCopy();
				for(FacebookFriend friend : friends)
					{
					WFUser friendUser = getFacebookUser(friend.getId());
					if(friendUser != null)
						{
						friendIds.add(friendUser.getUserId());
						}
					}
				// No matched friends counts as success, so the caller still sets the done flag.
				if(CollectionUtils.isEmpty(friendIds))
					{
					retval = true;
					}
				else
					{
					// With retry, attempts run 1 to 3 with delays 0, 3000, 3000. The first success
					// returns true at once, and three failures leave retval false.
					int maxAttempts = (retry ? MAX_ATTEMPTS : 1);
					int attemptCount = 1;
					while(attemptCount <= maxAttempts)
						{
						long delay = (attemptCount <= 1 ? 0 : RETRY_DELAY);
						if(ManagerRegistry.getFriendsManager().addOneWayFriends(getContext(), friendIds, delay))
							{
							WFUserStats stats = getCurrentUserStats();
							if(stats != null)
								{
								stats.addOneWayFriends(friendIds);
								// Marking the stats expired makes the next
								// fetchPersistCurrentUserStatsOnCurrentThread(false) reload them
								// from the server instead of trusting this local edit.
								stats.setExpired();
								mUserStatsDataHome.save(stats);
								}
							return true;
							}
						else
							{
							retval = false;
							}
						attemptCount++;
						}
					}
				}
			}

		return retval;
		}

	/**
	 * For these three, a null or empty id list makes no call, and the callback is never invoked.
	 */
	public void addFriend(Collection<Long> friendIds, final WFCallback<Void> realCallback)
		{
		if(friendIds != null && !friendIds.isEmpty())
			{
			ManagerRegistry.getFriendsManager().addFriends(getContext(), friendIds, new AddFriendsCallback(this, realCallback, friendIds), ThreadMode.BackgroundThreadCallbackToUI);
			}
		}

	public void removeFriend(List<Long> friendIds, final WFCallback<Void> realCallback)
		{
		if(friendIds != null && !friendIds.isEmpty())
			{
			ManagerRegistry.getFriendsManager().removeFriends(getContext(), friendIds, new RemoveFriendsCallback(this, realCallback, friendIds), ThreadMode.BackgroundThreadCallbackToUI);
			}
		}

	public void blockOneWayFriend(List<Long> friendIds, String reason, final WFCallback<Void> realCallback)
		{
		if(friendIds != null && !friendIds.isEmpty())
			{
			ManagerRegistry.getFriendsManager().blockUsers(getContext(), friendIds, reason, new BlockUsersCallback(this, realCallback, friendIds), ThreadMode.BackgroundThreadCallbackToUI);
			}
		}

	public void refreshBlockedUserList(ThreadMode mode)
		{
		ManagerRegistry.getFriendsManager().fetchBlockedUsers(getContext(), new WFDefaultRemoteServiceCallback<List<Long>, List<WFUser>>()
		{
			@Override
			public void onError(WFAppModelErrorCode wfAppModelErrorCode, String errorMessage)
			{
			}

			@Override
			public void onSuccess(List<WFUser> response)
			{
			}

			@Override
			public List<WFUser> unpackResponse(List<List<Long>> response, JSONObject envelope)
			{
				return null;
			}
		}, mode);
		}

	/**
	 * Fails on the UI thread when there is no current user. Otherwise the result is delivered in
	 * the given thread mode.
	 */
	public void getCurrentUserData(final WFCallback<WFUserData> callback, ThreadMode mode)
		{
		if(!hasCurrentUser())
			{
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onError(WFAppModelErrorCode.UserNotFound, "A current user is required");
				}
			});
			return;
			}

		// CurrentUserDataCallback copies the returned data into the current user before the callback runs.
		WFDefaultRemoteServiceCallback<WFUserData, WFUserData> stat = new CurrentUserDataCallback(this, getContext(), callback);

		Context context = getContext();
		ManagerRegistry.getFriendsManager().fetchCurrentUserData(context, stat, mode);
		}

	/**
	 * With allowCoachCheck, the coach id -100 counts as a bot. Otherwise the id is checked against
	 * TournamentCenter's bot ids and one fixed id.
	 */
	public boolean isBotOpponent(long serverId, final boolean allowCoachCheck)
		{
		if(!allowCoachCheck || serverId != SOLO_MODE_SCRAMBLE_COACH_USER_ID)
			{
			long botIds[] = TournamentCenter.getBotIds();
			for(long botId : botIds)
				{
				if(botId == serverId)
					{
					return true;
					}
				}
			return serverId == 4L;
			}
		else
			{
			return true;
			}
		}

	public static String getDefaultUserPassword(Context context)
		{
		return AndroidUtils.getInstanceId(context);
		}

	/**
	 * Copies the poll timers and the comma-separated feature list from the user's server
	 * properties into shared services. A missing key leaves the earlier value. A value that is not
	 * a Long or a String throws ClassCastException.
	 */
	static void storeServerProperties(WFUser user)
		{
		if(user != null && user.getServerProperties() != null)
			{
			// store the server properties locally
			Map<String, Object> props = user.getServerProperties();
			Long backgroundTimer = (Long) props.get("BackgroundPollTimer");
			Long shortPollTimer = (Long) props.get("ShortPollTimer");
			Long longPollTimer = (Long) props.get("LongPollTimer");
			String featureString = (String) props.get("features");
			Long mergeLockedTimer = (Long) props.get("MergeLockedNotificationTimer");

			if(shortPollTimer != null)
				Services.getSessionManager().putLong("ShortPollTimer", shortPollTimer);
			if(longPollTimer != null)
				Services.getSessionManager().putLong("LongPollTimer", longPollTimer);
			if(backgroundTimer != null)
				Services.getSessionManager().putLong("BackgroundPollTimer", backgroundTimer);
			if(mergeLockedTimer != null)
				Services.getSessionManager().putLong("MergeLockedNotificationTimer", mergeLockedTimer);

			// An empty string clears the features. "a,b" gives ["a", "b"]. A null feature string
			// leaves them as they were.
			if(featureString != null)
				{
				if(featureString.length() == 0)
					{
					Services.getBoardManager().setFeatures(new ArrayList<String>());
					}
				else
					{
					String[] features = featureString.split(",");
					Services.getBoardManager().setFeatures(Arrays.asList(features));
					}
				}
			}
		}

	/**
	 * Looks up one player by Facebook id on the server and returns the first match or null. The
	 * result is not saved locally.
	 */
	public void getFacebookUser(String userId, final WFCallback<WFUser> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<List<WFUser>, WFUser> listener = new WFDefaultRemoteServiceCallback<List<WFUser>, WFUser>(context)
		{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				callback.onError(errorCode, errorMessage);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				callback.onComplete(response);
				}

			@Override
			public WFUser unpackResponse(List<List<WFUser>> responses, JSONObject envelope)
				{
				// The command returns the list of users found.
				List<WFUser> response = CollectionUtils.isEmpty(responses) || responses.get(0) == null ? Collections.<WFUser>emptyList() : responses.get(0);
				WFUser user = null;
				if(response.size() > 0)
					{
					user = response.get(0);
					}
				return user;
				}
			};

		ManagerRegistry.getFriendsManager().fetchFacebookUsers(context, new String[]{userId}, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Saves every returned user on a pooled task before calling back. The callback receives the
	 * server objects, not the saved copies. A response that is null or empty skips saving.
	 */
	final void getFacebookUsers(String[] facebookIds, final WFCallback<List<WFUser>> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> listener = new WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				callback.onError(errorCode, errorMessage);
				}

			@Override
			public void onSuccess(final List<WFUser> response)
				{
				new BackgroundTask<List<WFUser>, List<WFUser>>()
					{
					@Override
					protected List<WFUser> doInBackground(List<WFUser>... params)
						{
						for(WFUser user : params[0])
							{
							createOrUpdateUser(user);
							}
						return params[0];
						}

					@Override
					protected void onPostExecute(List<WFUser> savedUsers)
						{
						callback.onComplete(response);
						}
					}.executePooled(response);
				}

			@Override
			public List<WFUser> unpackResponse(List<List<WFUser>> response, JSONObject envelope)
				{
				List<WFUser> users = null;
				if(!CollectionUtils.isEmpty(response))
					{
					users = response.get(0);
					}
				return users;
				}
			};
		ManagerRegistry.getFriendsManager().fetchFacebookUsers(context, facebookIds, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Must be called with nobody signed in. On success, finalizeLogin makes the new user current,
	 * and a failure there is reported as UnexpectedFailure.
	 */
	public void registerUser(String emailAddress, String password, String loginName, final WFCallback<WFUser> callback)
		{
		if(hasCurrentUser())
			{
			throw new IllegalStateException("Cannot register a user while we have a current user already logged in.");
			}

		Context context = getContext();
		WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode nsErrorCode, String errorDescription)
				{
				callback.onError(nsErrorCode, errorDescription);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				if(finalizeLogin(response))
					{
					storeServerProperties(response);
					callback.onComplete(response);
					}
				else
					{
					callback.onError(WFAppModelErrorCode.UnexpectedFailure, "User Registration Failed");
					}
				}

			@Override
			public WFUser unpackResponse(List<WFUser> arrayBean, JSONObject envelope)
				{
				return (arrayBean.size() > 0) ? arrayBean.get(0) : null;
				}
			};

		ManagerRegistry.getFriendsManager().registerUser(context, emailAddress, password, loginName, null, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	public void loginUser(String emailAddress, String password, final WFCallback<WFUser> callback)
		{
		loginUser(emailAddress, password, callback, false);
		}

	/**
	 * A different email signs out the current user first and then recurses with loggedOut true.
	 * The same email, compared without case, returns the current user on the UI thread with no
	 * server call.
	 */
	final void loginUser(final String emailAddress, final String password, final WFCallback<WFUser> callback, boolean loggedOut)
		{
		if(hasCurrentUser())
			{
			final WFUser currentUser = getCurrentUserSafe();
			if(currentUser == null || !currentUser.getEmailAddress().equalsIgnoreCase(emailAddress))
				{
				if(!loggedOut)
					{
					// first log out the user then log in next account
					logout(new WFCallback<Void>()
						{
						@Override
						public void onComplete(Void response)
							{
							// The second pass goes straight to the server login once logout has
							// cleared the current user.
							loginUser(emailAddress, password, callback, true);
							}

						@Override
						public void onError(WFAppModelErrorCode errorCode, String errorMessage)
							{
							callback.onError(errorCode, errorMessage);
							}
						});
					}
				}
			else
				{
				ThreadUtils.runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						callback.onComplete(currentUser);
						}
					});
				}
			}
		else
			{
			// Signs in on the command's thread and gives the login's own messages for a wrong
			// password, an unknown email or an unset password.
			WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new EmailLoginCallback(this, getContext(), callback);

			ManagerRegistry.getFriendsManager().loginUser(getContext(), emailAddress, password, listener, ThreadMode.BackgroundThreadCallbackToUI);
			}
		}

	public void loginFacebookUser(String loginToken, final WFCallback<WFUser> callback, WFUser facebookUser)
		{
		loginFacebookUser(loginToken, callback, FacebookLoginType.Login, facebookUser);
		}

	/**
	 * Wraps the caller's callback so that the ad manager is also updated after the caller has
	 * handled the attached user.
	 */
	public void attachFacebookUser(String loginToken, final WFCallback<WFUser> callback, WFUser facebookUser)
	{
		WFCallback<WFUser> responseCallback = new WFCallback<WFUser>()
		{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
			{
				callback.onError(errorCode, errorMessage);
			}

			@Override
			public void onComplete(WFUser response)
			{
				callback.onComplete(response);
				SWFAdManager.updateCurrentUser(response);
			}
		};

		this.loginFacebookUser(loginToken, responseCallback, FacebookLoginType.Attach, facebookUser);
	}

	public void refreshFacebookUser(String loginToken, final WFCallback<WFUser> callback)
		{
		loginFacebookUser(loginToken, callback, FacebookLoginType.Refresh, null);
		}

	/**
	 * With logout, the error is reported after logoutFacebookUser finishes, whether that logout
	 * succeeded or failed. Without it, the error is posted to the UI thread.
	 */
	final void handleLoginFacebookUserFailure(final WFCallback<WFUser> callback, final WFAppModelErrorCode errorCode, final String errorMessage, boolean logout)
		{
		if(logout)
			{
			logoutFacebookUser(new WFCallback<Void>()
				{
					@Override
					public void onComplete(Void response)
						{
						callback.onError(errorCode, errorMessage);
						}

					@Override
					public void onError(WFAppModelErrorCode errorCode, String errorMessage)
						{
						callback.onError(errorCode, errorMessage);
						}
				});
			}
		else
			{
			ThreadUtils.runOnUiThread(new Runnable()
				{
				@Override
				public void run()
					{
					callback.onError(errorCode, errorMessage);
					}
				});
			}
		}

	/**
	 * Facebook login, attach and refresh share this flow. The outcome depends on whether the
	 * signed-in Facebook profile matches a known player and on the current user.
	 */
	private void loginFacebookUser(final String loginToken, final WFCallback<WFUser> callback, final FacebookLoginType loginType, final WFUser facebookUser)
		{
		final boolean logoutOnFailure;
		// With account-merge enabled, only Login signs out on failure. Without it, Login and
		// Attach do. Refresh never does.
		if(Services.getBoardManager().isEnabled("account-merge"))
			{
			if(loginType == FacebookLoginType.Login)
				logoutOnFailure = true;
			else
				logoutOnFailure = false;
			}
		else
			{
			logoutOnFailure = (loginType == FacebookLoginType.Login || loginType == FacebookLoginType.Attach);
			}

		Context context = getContext();
		final WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String message)
				{
				handleLoginFacebookUserFailure(callback, errorCode, message, logoutOnFailure);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				// Server properties are stored only in the modes that sign out on failure, so a
				// Refresh with account-merge, or an Attach with account-merge, keeps the current
				// values.
				if(logoutOnFailure)
					storeServerProperties(response);

				callback.onComplete(response);
				ManagerRegistry.getFriendsManager().setFacebookConnected(true);
				SWFAdManager.updateCurrentUser(response);
				}

			@Override
			public WFUser unpackResponse(List<WFUser> arrayBean, JSONObject response)
				{
				return (arrayBean.size() > 0) ? arrayBean.get(0) : null;
				}
			};

		SocialProfile fbProfile = Services.getProfileManager().getCurrentUser();
		// With no Facebook profile signed in, nothing is sent, and FacebookUserNotFound is posted
		// to the UI thread.
		if(fbProfile == null)
			{
				ThreadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onError(WFAppModelErrorCode.FacebookUserNotFound, "Facebook Login is not available.  Try again later.");
					}
				});
			return;
			}

		// A user passed in whose Facebook id matches the profile skips the lookup. A plain Login
		// with no user passed in goes straight to the server. Everything else looks the user up by
		// the profile's id first.
		if(facebookUser != null && TextUtils.equals(fbProfile.getId(), facebookUser.getFacebookId()))
			{
			onGetFacebookUserComplete(loginToken, callback, facebookUser, loginType, logoutOnFailure, listener);
			}
		else if(facebookUser == null && loginType == FacebookLoginType.Login)
			{
			ManagerRegistry.getFriendsManager().loginFacebookUser(context, loginToken, listener, ThreadMode.BackgroundThreadCallbackToUI);
			}
		else
			{
			//fetch the user then process
			getFacebookUser(fbProfile.getId(), new WFCallback<WFUser>()
				{
				@Override
				public void onComplete(WFUser response)
					{
					onGetFacebookUserComplete(loginToken, callback, response, loginType, logoutOnFailure, listener);
					}

				@Override
				public void onError(WFAppModelErrorCode errorCode, String errorMessage)
					{
					//Fail silently - the attach / login will catch the user not processing
					onGetFacebookUserComplete(loginToken, callback, null, loginType, logoutOnFailure, listener);
					}
				});
			}
		}

	/**
	 * Login needs an existing player for the Facebook id. Attach and Refresh need a current user.
	 * A player who is not found goes to a server login with the token, the same server id is saved
	 * locally and then reported through listener, and a different server id fails as already
	 * attached.
	 */
	final void onGetFacebookUserComplete(String loginToken, final WFCallback<WFUser> callback, WFUser user,	final FacebookLoginType loginType, final boolean logoutOnFailure, final WFDefaultRemoteServiceCallback<WFUser, WFUser> listener)
		{
		Context context = getContext();
		switch(loginType)
			{
			case Login:
				if(user == null)
					{
					String errorMessage = context.getString(R.string.error_message_facebook_attach_failed_unknown_error);
					handleLoginFacebookUserFailure(callback, WFAppModelErrorCode.FacebookUserNotFound, errorMessage, logoutOnFailure);
					return;
					}
				ManagerRegistry.getFriendsManager().loginFacebookUser(context, loginToken, listener, ThreadMode.BackgroundThreadCallbackToUI);
			break;
			case Attach:
			case Refresh:
				{
				WFUser currentUser = getCurrentUserSafe();
				if(currentUser == null)
					{
					String errorMessage = context.getString(R.string.error_message_facebook_attach_failed_unknown_error);
					handleLoginFacebookUserFailure(callback, WFAppModelErrorCode.FacebookAttachFailed, errorMessage, logoutOnFailure);
					return;
					}
				if(user == null)
					{
					ManagerRegistry.getFriendsManager().loginFacebookUser(context, loginToken, listener, ThreadMode.BackgroundThreadCallbackToUI);
				}
				else if(user.getServerId() == currentUser.getServerId())
				{
					// Stores the matched user before reporting success, so the listener's callers
					// read the updated row.
					new BackgroundTask<WFUser, WFUser>()
					{
						@Override
						protected WFUser doInBackground(WFUser... params)
						{
							return createOrUpdateUser(params[0]);
						}

						@Override
						protected void onPostExecute(WFUser savedUser)
						{
							listener.onSuccess(savedUser);
						}
				}.executePooled(user);

					}
				else if(user.getServerId() != currentUser.getServerId())
					{
					String errorMessage;
					// The message differs depending on whether the current account already has a
					// Facebook id of its own.
					if(!currentUser.hasValidFacebookId())
						{
						// The current user has no facebook id and is attaching to a facebook id that is
						// already attached to another account.
						errorMessage = context.getString(R.string.error_message_facebook_attach_failed_already_attached_to_user_current_not_attached);
						}
					else
						{
						errorMessage = context.getString(R.string.error_message_facebook_attach_failed_already_attached_to_user);
						}
					handleLoginFacebookUserFailure(callback, WFAppModelErrorCode.FacebookAlreadyAttached, errorMessage, logoutOnFailure);
					}
				else
					{
					String errorMessage = context.getString(R.string.error_message_facebook_attach_failed_unknown_error);
					handleLoginFacebookUserFailure(callback, WFAppModelErrorCode.FacebookAttachFailed, errorMessage, logoutOnFailure);
					}
				}
			break;
			}
		}

	/**
	 * Server lookup only, returning the first match or null. Nothing is saved and the current user
	 * is not changed.
	 */
	public void checkGooglePlusUser(String googleProfileId, final WFCallback<WFUser> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				callback.onError(errorCode, errorMessage);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				callback.onComplete(response);
				}

			@Override
			public WFUser unpackResponse(List<WFUser> arrayBean, JSONObject envelope)
				{
				WFUser user = null;
				if(arrayBean.size() > 0)
					{
					user = arrayBean.get(0);
					}
				return user;
				}
			};

		ManagerRegistry.getFriendsManager().findGooglePlusUser(getContext(), googleProfileId, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Makes the returned user current through finalizeLogin. If finalizeLogin fails, the callback
	 * gets UnexpectedFailure even though the server call succeeded.
	 */
	public void loginNewGooglePlusUser(String googleProfileId, final WFCallback<WFUser> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				callback.onError(errorCode, errorMessage);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				if(finalizeLogin(response))
					{
					storeServerProperties(response);
					callback.onComplete(response);
					}
				else
					{
					callback.onError(WFAppModelErrorCode.UnexpectedFailure, "User Login Failed");
					}
				}

			@Override
			public WFUser unpackResponse(List<WFUser> arrayBean, JSONObject envelope)
				{
				return (arrayBean.size() > 0) ? arrayBean.get(0) : null;
				}
			};

		ManagerRegistry.getFriendsManager().loginNewGooglePlusUser(getContext(), googleProfileId, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Unlike the Google-only login, this does not call finalizeLogin. It stores server properties
	 * and marks Facebook as connected.
	 */
	public void loginGooglePlusAndFBUser(String loginToken, final WFCallback<WFUser> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				callback.onError(errorCode, errorMessage);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				storeServerProperties(response);
				callback.onComplete(response);
				ManagerRegistry.getFriendsManager().setFacebookConnected(true);
				}

			@Override
			public WFUser unpackResponse(List<WFUser> response, JSONObject envelope)
				{
				return (response.size() > 0) ? response.get(0) : null;
				}
			};

		ManagerRegistry.getFriendsManager().loginGooglePlusAndFacebookUser(getContext(), loginToken, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * A null user in a successful response is turned into an UnexpectedFailure error. Otherwise
	 * the user is passed on without being stored locally.
	 */
	public void loginGooglePlusAndGWFUser(String emailAddress, String password, final WFCallback<WFUser> callback)
		{
		Context context = getContext();
		WFDefaultRemoteServiceCallback<WFUser, WFUser> listener = new WFDefaultRemoteServiceCallback<WFUser, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode nsErrorCode, String errorDescription)
				{
				callback.onError(nsErrorCode, errorDescription);
				}

			@Override
			public void onSuccess(WFUser response)
				{
				if(response == null)
					{
					callback.onError(WFAppModelErrorCode.UnexpectedFailure, "Google user failure");
					}
				else
					{
					callback.onComplete(response);
					}
				}

			@Override
			public WFUser unpackResponse(List<WFUser> response, JSONObject envelope)
				{
				return (response.size() > 0) ? response.get(0) : null;
				}
			};

		ManagerRegistry.getFriendsManager().loginGooglePlusAndGwfUser(getContext(), emailAddress, password, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Precondition failures (no user, Google client not signed in, player id not available) call
	 * back at once on the caller's thread. Otherwise the player id is attached first and
	 * finalizeAttachGoogleUser runs only on a true answer.
	 */
	public void attachGoogleUser(final WFCallback<Void> callback, ThreadMode mode)
		{
		final WFUser user = getCurrentUserSafe();
		if(user == null)
			{
			callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "User not logged in");
			}
		else
			{
			GooglePlusHelper helper = ScrambleApplication.getInstance().getBillingHelper();
			if(helper == null || !helper.isSignedIn())
				{
				callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "google client is not connected");
				}
			else
				{
				String token;
				try
					{
					token = helper.getPlayerId();
					}
				catch(Exception e)
					{
					callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "cannot get current google user: " + e);
					return;
					}
				List<String> tokens = new ArrayList<String>(1);
				tokens.add(token);
				WFDefaultRemoteServiceCallback<Boolean, Boolean> listener = new WFDefaultRemoteServiceCallback<Boolean, Boolean>()
					{
					@Override
					public void onError(WFAppModelErrorCode nsErrorCode, String errorDescription)
						{
						callback.onError(nsErrorCode, errorDescription);
						}

					@Override
					public void onSuccess(Boolean response)
						{
						if(response == null || !response)
							{
							callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "Google user failure");
							}
						else
							{
							finalizeAttachGoogleUser(callback);
							}
						}

					@Override
					public Boolean unpackResponse(List<Boolean> response, JSONObject envelope)
						{
						// An empty response counts as false, which reaches the "Google user
						// failure" error.
						return (response.size() == 0) ? false : response.get(0);
						}
					};
				ManagerRegistry.getFriendsManager().attachSocialNetwork(getContext(), SocialUtil.SNID.GooglePlus.toString(), tokens, listener, mode);
				}
			}
		}

	/**
	 * Second step of the Google attach, for the current user id. The server's user list is
	 * discarded and the callback gets null.
	 */
	final void finalizeAttachGoogleUser(final WFCallback<Void> callback)
		{
		WFDefaultRemoteServiceCallback<WFUser, Void> listener = new WFDefaultRemoteServiceCallback<WFUser, Void>()
			{
			@Override
			public void onError(WFAppModelErrorCode nsErrorCode, String errorDescription)
				{
				callback.onError(nsErrorCode, errorDescription);
				}

			@Override
			public void onSuccess(Void response)
				{
				callback.onComplete(response);
				}

			@Override
			public Void unpackResponse(List<WFUser> response, JSONObject envelope)
				{
				return null;
				}
			};

		ManagerRegistry.getFriendsManager().finalizeGoogleAttach(getContext(), getCurrentUserId(), listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Stores the user and makes it current, then starts the authenticated session with isLogin
	 * true. If either step fails, the session is cleared so no half-signed-in state remains.
	 */
	final boolean finalizeLogin(WFUser user)
		{
		if(createUser(user, true) && setAuthenticatedUser(user, true))
			{
			storeServerProperties(user);
			return true;
			}
		else
			{
			setAuthenticatedUser(null, false);
			return false;
			}
		}

	/**
	 * Hands the user to the friends manager and to EosManager. Only when EosManager accepts does
	 * it update the ad manager, Crashlytics, settings and the SSO token. A refusal clears the
	 * session, and a null user only clears it.
	 */
	final boolean setAuthenticatedUser(WFUser user, boolean isLogin)
		{
		boolean success = false;

		if(user == null)
			{
			clearAuthenticatedUser(false);
			}
		else
			{
			// Marks the id already stored under CurrentUserId as a priority id. finalizeLogin and
			// createUser set that id before this runs.
			addPriorityUser(getCurrentUserId());
			ManagerRegistry.getFriendsManager().setCurrentUser(user);

			// Facebook counts as connected only when a Facebook Session is active and the profile
			// manager reports a login.
			if(Session.getActiveSession() != null && Services.getProfileManager().isLoggedIn())
			{
			ManagerRegistry.getFriendsManager().setFacebookConnected(true);
			}

			if(EosManager.getInstance().updateUser(user, true, isLogin))
				{
				if(isLogin)
					{
						EosManager.getInstance().ensureVariants(true);
					}
				SWFAdManager.updateCurrentUser(user);
				setCrashlyticsUserData(user);
				ManagerRegistry.getSettingsManager().updateCurrentUser(user);
				// A real login forces a fresh SSO token. A restored session refreshes only if the
				// token is stale.
				updateZLiveSSOToken(isLogin);
				success = true;
				}
			else
				{
				clearAuthenticatedUser(false);
				}
			}
		return success;
		}

	/**
	 * After this, CurrentUserId is -1, so getCurrentUserSafe returns null. clearDb sets DbReset,
	 * which makes the next logout() run ResetUserDataTask.
	 */
	public void clearAuthenticatedUser(boolean clearDb)
		{
		clearAuthTokens();

		Services.getSessionManager().putLong("CurrentUserId", -1L);
		ManagerRegistry.getSettingsManager().updateCurrentUser((WFUser) null);
		if(clearDb)
			Services.getSessionManager().putBoolean("DbReset", true);
		}

	/**
	 * Clears every credential the friends manager, the session cookie and EosManager hold, without
	 * touching stored users.
	 */
	public void clearAuthTokens()
		{
		ManagerRegistry.getFriendsManager().clearAuthToken();
		ManagerRegistry.getFriendsManager().setFacebookConnected(false);
		ManagerRegistry.getFriendsManager().setGoogleToken((String) null);
		getUserPreferences().setUserSessionCookie(getContext(), null);
		EosManager.getInstance().updateUser(null, false, false);
		}

	/**
	 * The Google token is cleared even when no billing helper exists to sign out of.
	 */
	public void logoutGoogleUser()
	   {
	   ManagerRegistry.getFriendsManager().setGoogleToken((String) null);

	   GooglePlusHelper helper = ScrambleApplication.getInstance().getBillingHelper();
	   if(helper != null)
		   {
		   helper.signOut(getContext());
		   helper.detach();
		   }
	   }

	/**
	 * Marks Facebook as disconnected before anything else. With no Facebook login, the callback
	 * gets an error instead of completion.
	 */
	public void logoutFacebookUser(final WFCallback<Void> callback)
		{
		final Context context = getContext();
		ManagerRegistry.getFriendsManager().setFacebookConnected(false);
		if(Services.getProfileManager().isLoggedIn())
			{
			// The session is closed and cleared whatever the server answers.
			Services.getProfileManager().expireSession(context.getApplicationContext(), new LoginResultCallback()
			{
				@Override
				public void onSuccess()
					{
					if(callback != null) callback.onComplete(null);
					}

				@Override
				public void onFailure()
					{
					if(callback != null) callback.onComplete(null);
					}
			});
			}
		else
			{
			ThreadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
					{
					if(callback != null) callback.onError(WFAppModelErrorCode.UnexpectedFailure, "Logout Failed"); // ResetUserDataTask passes none
					}
			});
			}
		}

	/**
	 * Without DbReset, the current user is signed out on a pooled task and the callback runs in
	 * onPostExecute, even when nobody was signed in.
	 */
	public void logout(final WFCallback<Void> callback)
	{
		// The reset of the data that the server asked for (DbReset) logs out through ResetUserDataTask.
		if(Services.getSessionManager().getBoolean("DbReset", false))
			{
			new ResetUserDataTask(this, callback).executePooled();
			return;
			}
		new BackgroundTask<Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				WFUser user = getCurrentUserSafe();
				if(user != null)
					{
					clearAuthenticatedUser(false);
					// The signed-out user's games leave the game center's cache.
					ManagerRegistry.getGameCenter().reset();

					// Release current user from cache to be garbage collected
					synchronized (mUserCache)
						{
						// Only the cached object is dropped. The id stays in mPriorityUserIds, so
						// the user goes back into the priority cache if loaded again.
						mUserCachePriority.remove(user.getUserId());
						}
					}
				return null;
			}

			@Override
			protected void onPostExecute(Void param)
			{
				callback.onComplete(null);
			}
		}.executePooled();
	}

	public WFUser searchUsers(String searchText)
		{
		return ManagerRegistry.getFriendsManager().searchUser(getContext(), searchText);
		}

	/**
	 * forceFetch true with ignoreExisting false refreshes game opponents only once the daily
	 * interval has passed and skips recent opponents. forceFetch false always collects game
	 * opponents and stored users plus recent opponents. Fetched users are saved.
	 */
	public void fetchGWFUsers(boolean forceFetch, boolean ignoreExisting)
		{
		HashSet<Long> userIds = new HashSet<Long>();
		// The second argument is passed as determineGameOpponentUserIds's forceFetch, which is
		// true unless forceFetch is set and ignoreExisting is not.
		determineGameOpponentUserIds(userIds, !forceFetch || ignoreExisting);

		if(!forceFetch)
			{
			determineRecentOpponentIds(userIds, ignoreExisting);
			}

		fetchGWFUsers(userIds, true);
		}

	/**
	 * Adds recent opponents of the current user, as given by getRecentOpponents with the
	 * tournament bot ids. Without ignoreExisting, only ids with no stored row are added. With it,
	 * every id is added.
	 */
	private void determineRecentOpponentIds(Collection<Long> userIds, boolean ignoreExisting)
		{
		WFUser currentUser = getCurrentUserSafe();
		Map<String, String> recentOpponents = (currentUser == null) ? null : currentUser.getRecentOpponents(TournamentCenter.getBotIds());
		if(!CollectionUtils.isEmpty(recentOpponents))
			{
			if(!ignoreExisting)
				{
				// only pull the ones not stored yet.
				for(String idStr : recentOpponents.keySet())
					{
					// Keys are numeric id strings. A key that is not numeric throws
					// NumberFormatException from Long.valueOf.
					Long id = Long.valueOf(idStr);
					WFUser user = getUserFromDB(id, false);
					if(user == null)
						{
						userIds.add(id);
						}
					}
			}
		else
			{
			// add all the ids
			for(String idStr : recentOpponents.keySet())
				{
				userIds.add(Long.valueOf(idStr));
				}
			}
		}
	}

	/**
	 * Runs when forced, when no fetch was recorded (stored value 0 or less), or when at least a
	 * day has passed. It then adds the opponents of non-hidden games and every stored user id.
	 */
	private void determineGameOpponentUserIds(Collection<Long> userIds, boolean forceFetch)
	{
		SharedPreferences prefs = getSharedPreferences();

		long lastUpdate = prefs.getLong(USER_FACEBOOK_DATA_LAST_FETCH, -1);
		if(forceFetch || lastUpdate <= 0 || System.currentTimeMillis() - lastUpdate >= FACEBOOK_DATA_FETCH_INTERVAL)
			{
			List<WFGame> games = ManagerRegistry.getGameCenter().findNonHiddenUnsortedGames();
			if(!CollectionUtils.isEmpty(games))
				{
				for(WFGame game : games)
					{
					long userId = game.getOpponentId();
					userIds.add(userId);
					}
				}

			// include all users we have already synced whether we have active games or not
			getAllUserIds(userIds);

			// The time is recorded after the ids are collected, whether or not the later server
			// fetch succeeds.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(USER_FACEBOOK_DATA_LAST_FETCH, System.currentTimeMillis());
			editor.putBoolean(FACEBOOK_DATA_FULL_FETCH_COMPLETED, true);
			editor.apply();
			}
	}

	/**
	 * Returns the first fetched user, or null. This is a blocking server call on the caller's
	 * thread.
	 */
	public WFUser fetchGWFUser(long userId, final boolean saveToDb)
		{
		List<Long> userIds = new ArrayList<Long>(1);
		userIds.add(userId);
		List<WFUser> users = fetchGWFUsers(userIds, saveToDb);
		return (CollectionUtils.isEmpty(users)) ? null : users.get(0);
		}

	/**
	 * Fetches users, merges profile fields when profile fetching is enabled, and saves them if
	 * asked. It returns the fetched objects, not the saved copies, and null for an empty id
	 * collection.
	 */
	public List<WFUser> fetchGWFUsers(Collection<Long> userIds, final boolean saveToDb)
		{
		List<WFUser> users = null;

		if(!CollectionUtils.isEmpty(userIds))
			{
			users = ManagerRegistry.getFriendsManager().fetchUsers(getContext(), userIds);
			if(!CollectionUtils.isEmpty(users))
				{
				// A null result means profiles are disabled or there is no token, so users keep
				// only their base fields.
				LongSparseArray<Profile> profileFields = fetchUserProfileOnCurrentThread(users);
				if(profileFields != null)
					{
					for(WFUser user : users)
						{
						updateUserWithProfile(user, profileFields);
						}
					}

				if(saveToDb)
					{
					for(WFUser user : users)
						{
						createOrUpdateUser(user);
						}
					}
				}
			}
		return users;
		}

	/**
	 * Copies every non-null profile field into the user as a string and then clears the user's
	 * cached properties so they are computed again.
	 */
	public void updateUserWithProfile(WFUser user, LongSparseArray<Profile> profileFields)
		{
		if(user != null && profileFields != null)
		{
			Profile profile = profileFields.get(user.getUserId());
			if(profile != null)
			{
				//Compare the profile image against what we have in the database
				WFUser existingUser = getUser(user.getUserId());
				// When the stored player has an image URL and the profile brings a different one,
				// the cached image file for that player is deleted so the new one is downloaded.
				if(existingUser != null && !TextUtils.isEmpty(existingUser.getGwfImageUrl()))
				{
					// check if the urls are different
					Object oNewImageUrl = profile.getField(Profile.ProfileField.Image);
					if((oNewImageUrl instanceof String) && !existingUser.getGwfImageUrl().equals(oNewImageUrl.toString()))
					{
						ScrambleUtilityCenter.deleteCachedGwfUserImage(ScrambleApplication.getInstance().getApplicationContext(), user.getUserId());
					}
				}
				//update the user with the profile information
				for(Profile.ProfileField field : Profile.ProfileField.values())
				{
					// ProfileField.setUserField decides how each string is applied. Fields missing
					// from the profile leave the user's value as it was.
					Object rawValue = profile.getField(field);
					if(rawValue != null)
					{
						String value = rawValue.toString();
						field.setUserField(user, value);
					}
				}
				user.clearCachedProperties();
			}
		}
		}

	/**
	 * Throws if nobody is signed in. Each user found is created or updated locally, and the stored
	 * copies are returned.
	 */
	public void findUsers(List<String> emails, List<String> facebookIds, final WFCallback<List<WFUser>> callback)
		{
		if(!hasCurrentUser())
			{
			throw new IllegalStateException("A current user is required");
			}

		Context context = getContext();
		WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> listener = new WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String message)
				{
				callback.onError(errorCode, message);
				}

			@Override
			public void onSuccess(List<WFUser> response)
				{
				// Saving happens on the callback thread that BackgroundThreadCallbackToUI chooses,
				// before the caller is notified.
				List<WFUser> returnUsers = new ArrayList<WFUser>(response.size());
				for(WFUser user : response)
					{
					WFUser saved = createOrUpdateUser(user);
					returnUsers.add(saved);
					}
				callback.onComplete(returnUsers);
				}

			@Override
			public List<WFUser> unpackResponse(List<List<WFUser>> arrayBean, JSONObject envelope)
				{
				List<WFUser> users = null;
				if(arrayBean.size() != 0)
					{
					users = arrayBean.get(0);
					}
				return users;
				}
			};

		ManagerRegistry.getFriendsManager().findUsers(getContext(), emails, facebookIds, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Fails when there is no current user, or when an empty (not null) password comes with a
	 * changed email. Example: password "" with the same email passes, and password null never
	 * trips the check.
	 */
	public void setCurrentUserInfo(String emailAddress, String loginName, String password, String phoneNumber, String locale, final WFCallback<WFUser> callback)
		{
		final Context context = getContext();
		WFUser user = getCurrentUserSafe();
		if(user == null)
			{
			if(callback != null)
				{
				ThreadUtils.runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						callback.onError(WFAppModelErrorCode.UserNotFound, context.getString(R.string.error_fetching_current_user));
						}
					});
				}
			return;
			}
		else if(password != null && password.length() == 0 && !user.getEmailAddress().equals(emailAddress))
			{
			if(callback != null)
				{
				ThreadUtils.runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						callback.onError(WFAppModelErrorCode.ValidationError, context.getString(R.string.error_empty_password));
						}
					});
				}
			return;
			}

		final String email = emailAddress;
		final String password2 = password;
		final String loginName2 = loginName;
		final String phoneNumber2 = phoneNumber;

		WFDefaultRemoteServiceCallback<Void, WFUser> listener = new WFDefaultRemoteServiceCallback<Void, WFUser>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String errorMessage)
				{
				if(callback != null)
					{
					callback.onError(errorCode, errorMessage);
					}
				}

			@Override
			public void onSuccess(final WFUser response)
				{
				// Non-empty values are applied to the cached current user in this order: email,
				// password, name, phone. Email comes first so the new credentials are encoded with
				// the new address.
				WFUser user = null;
				if(!TextUtils.isEmpty(email))
					{
					user = getCurrentUserSafe();
					if(user != null)
						{
						user.setEmailAddress(email);
						}
					}

				if(!TextUtils.isEmpty(password2))
					{
					user = getCurrentUserSafe();
					if(user != null)
						{
						user.setEncodedAuthentication(user.getEmailAddress(), password2);
						ManagerRegistry.getFriendsManager().setCurrentUser(user);
						}
					}

				if(!TextUtils.isEmpty(loginName2))
					{
					user = getCurrentUserSafe();
					if(user != null)
						{
						user.setName(loginName2);
						}
					}

				if(!TextUtils.isEmpty(phoneNumber2))
					{
					user = getCurrentUserSafe();
					if(user != null)
						{
						user.setPhoneNumber(phoneNumber2);
						}
					}

				// Writes name, email and phone to the database and refreshes the cache, then
				// refreshes the SSO token only if it is stale.
				user = getCurrentUserSafe();
				if(user != null)
					{
					updateCurrentUserNameAndEmailAndPhone(user.getName(), user.getEmailAddress(), user.getPhoneNumber());
					updateZLiveSSOToken(false);
					}

				if(callback != null)
					{
					callback.onComplete(response);
					}
				}

			@Override
			public WFUser unpackResponse(List<Void> response, JSONObject envelope)
				{
				// The server sends no user back; the fields are applied to the current user.
				return getCurrentUserSafe();
				}
			};

		ManagerRegistry.getFriendsManager().updateUserInfo(context, (user != null ? user.getUserId() : 0L), emailAddress, password, loginName, phoneNumber, locale, listener, ThreadMode.BackgroundThreadCallbackToUI);

		}

	/**
	 * Same write as updateCurrentUserLocalTokens, but any exception from the update is swallowed.
	 */
	public void setExtendedDataTokens(int tokenCount)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			try
				{
				updateUserExtendedValue(user, "energy", Integer.toString(tokenCount));
				}
			catch(Exception e)
				{
				//just means we couldn't update. no big deal.
				}
			}
		}

	public WFUserPreferences getUserPreferences()
		{
		return ManagerRegistry.getNotificationManager().getUserPreferences();
		}

	/**
	 * Throws if nobody is signed in. The users returned are not saved locally.
	 */
	public void previewAccountMerge(String emailAddress, String password, String loginName, final WFCallback<List<WFUser>> callback)
		{
		if(!hasCurrentUser())
			{
			throw new IllegalStateException("A current user is required");
			}

		Context context = getContext();
		WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> listener = new WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String message)
				{
				callback.onError(errorCode, message);
				}

			@Override
			public void onSuccess(List<WFUser> gwfUsers)
				{
				List<WFUser> returnUsers = new ArrayList<WFUser>(gwfUsers.size());
				for(WFUser user : gwfUsers)
					{
					returnUsers.add(user);
					}
				callback.onComplete(returnUsers);
				}

			@Override
			public List<WFUser> unpackResponse(List<List<WFUser>> response, JSONObject envelope)
				{
				List<WFUser> users = null;
				if(response.size() != 0)
					{
					users = response.get(0);
					}
				return users;
				}
			};

		ManagerRegistry.getFriendsManager().previewAccountMerge(getContext(), emailAddress, password, loginName, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	/**
	 * Throws if nobody is signed in. Success is always reported as TRUE, because unpackResponse
	 * ignores the empty body.
	 */
	public void mergeAccount(String emailAddress, String password, String loginName, final WFCallback<Boolean> callback)
		{
		if(!hasCurrentUser())
			{
			throw new IllegalStateException("A current user is required");
			}

		Context context = getContext();
		WFDefaultRemoteServiceCallback<Void, Boolean> listener = new WFDefaultRemoteServiceCallback<Void, Boolean>(context)
			{
			@Override
			public void onError(WFAppModelErrorCode errorCode, String message)
				{
				callback.onError(errorCode, message);
				}

			@Override
			public void onSuccess(Boolean response)
				{
				callback.onComplete(response);
				}

			@Override
			public Boolean unpackResponse(List<Void> response, JSONObject envelope)
				{
				// The merge reports success without a body; failures go to onError.
				return Boolean.TRUE;
				}
			};

		ManagerRegistry.getFriendsManager().mergeAccount(getContext(), emailAddress, password, loginName, listener, ThreadMode.BackgroundThreadCallbackToUI);
		}

	public String getUserOpponentName(WFUser user)
		{
		return user.getShortDisplayName();
		}

	/**
	 * -1 means nobody is signed in. The coach id -100 is also negative but is never stored here.
	 */
	public long getCurrentUserId()
		{
		return Services.getSessionManager().getLong("CurrentUserId", -1L);
		}

	/**
	 * Ids below 0 return null without looking in the caches. Otherwise getUser checks the caches
	 * and then the database, caching a row it finds.
	 */
	public WFUser getCurrentUserSafe()
		{
		long userId = Services.getSessionManager().getLong("CurrentUserId", -1L);
		return (userId >= 0) ? getUser(userId) : null;
		}

	public long getCurrentUserLevel()
		{
		WFUser user = getCurrentUserSafe();
		return (user == null) ? -1 : user.getLevel();
		}

	public long getCurrentUserXp()
		{
		WFUser user = getCurrentUserSafe();
		return (user == null) ? -1 : user.getXp();
		}

	/**
	 * Adds the id of every stored user to the given collection. Null or empty results add nothing.
	 */
	private void getAllUserIds(Collection<Long> userIds)
		{
		List<WFUser> users = mUserDataHome.findAll();
		if(users == null || users.size() == 0)
			{
			return;
			}
		int count = users.size();
		for(int i = 0; i < count; i++)
			{
			WFUser user = users.get(i);
			userIds.add(user.getUserId());
			}
		}

	protected SharedPreferences getSharedPreferences()
		{
		return ScrambleApplication.getInstance().getSharedPreferences(USER_CENTER_PREFS, Context.MODE_PRIVATE);
		}

	/**
	 * Looks up without caching. A new user is inserted and read back. A known one gets its account
	 * id (if missing locally), Facebook info or name, newer last-active date, and profile fields
	 * updated. Returns the stored object read before these updates.
	 */
	final WFUser createOrUpdateUser(WFUser user)
		{
		WFUser savedUser = null;
		if(user != null)
			{
			// if the user does not exist yet, store it
			savedUser = getUser(user.getUserId(), false);
			if(savedUser == null)
				{
				mUserDataHome.insert(user);
				savedUser = getUserFromDB(user.getUserId(), false);
				}
			else
				{
				// if the meldelix account id is null and it exists on the server, then update it
				if(savedUser.getMeldelixAccountId() == null)
					updateUserMeldelixAccountId(savedUser, user.getMeldelixAccountId());

				// A valid Facebook id sends the Facebook fields, including the Facebook name. Only
				// users without one have their plain name compared and updated.
				if(user.hasValidFacebookId())
					{
					updateUserFacebookInfo(savedUser, user.getFacebookId(), user.getFacebookInviteFeed(),
							user.getFacebookShareFeed(), user.getLastGameActiveDate(), user.getFacebookName());
					}
				else if(!savedUser.getName().equals(user.getName()))
					{
					// update the name if it is different
					updateUserName(savedUser, user.getName());
					}
				// The date changes only when the stored date is missing or older than the incoming
				// one. A null incoming date is ignored by updateUserLastGameActiveDate.
				if(savedUser.getLastGameActiveDate() == null ||
						(user.getLastGameActiveDate() != null &&
						savedUser.getLastGameActiveDate().compareTo(user.getLastGameActiveDate()) < 0))
					updateUserLastGameActiveDate(savedUser, user.getLastGameActiveDate());

				updateUserProfile(savedUser, user);
				}
			}
		return savedUser;
		}

	/**
	 * True only when a new row was inserted and could be read back. The row is also cached. An
	 * existing user returns false and is left unchanged.
	 */
	public boolean createIfNecessary(long userId, String userName)
		{
		boolean success = false;
		WFUser user = getUserFromDB(userId, false);
		if(user == null)
			{
			mUserDataHome.insert(new WFUser(userId, userName));
			user = getUserFromDB(userId, true);
			if(user != null)
				{
				success = true;
				}
			}
		return success;
		}

	/**
	 * With setAsCurrent, the old current user's cached priority object is dropped, the new id is
	 * stored as CurrentUserId, and the new user goes into the priority cache. Any exception makes
	 * the method return false.
	 */
	public boolean createUser(WFUser user, boolean setAsCurrent)
		{
		boolean success = false;
		try
			{
			if(user != null)
				{
				WFUser savedUser = createOrUpdateUser(user);
				if(setAsCurrent && savedUser != null)
					{
					removePriorityUser(getCurrentUserSafe());
					Services.getSessionManager().putLong("CurrentUserId", savedUser.getUserId());
					addPriorityUser(savedUser);
					setCrashlyticsUserData(savedUser);
					}
				if(savedUser != null)
					{
					success = true;
					}
				}
			}
		catch(Exception e)
			{
			// fail silently
			}
		return success;
		}

	/**
	 * Writes counters and stats, then extended attributes, to the database before notifying the
	 * ticket and daily-challenge managers. The daily-challenge manager gets the server-adjusted
	 * time.
	 */
	public void updateCurrentUserData(final long wins, final long scramblePoints, long wordCardPoints, Map<String, String> extendedAttributes, Map<String, String> stats)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			// Update user auth data all at once
			mUserDataHome.updateUserStats(user, wins, scramblePoints, wordCardPoints, null, stats);
			updateUserExtendedValues(user, extendedAttributes, true);

			ManagerRegistry.getTicketManager().onUserDataUpdated(user);
			ManagerRegistry.getDailyChallengeManager().onUserDataUpdated(user, ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());

			// The tables and levels are parsed from the same user object after setExtendedValues
			// changed it, so they reflect the new attributes. The refresh itself runs on the UI
			// thread.
			final List<TournamentTable> tournamentTables = WFUser.parseTournamentTables(user);
			final List<TournamentLevel> tournamentLevels = WFUser.parseTournamentLevels(user);
			ThreadUtils.runOnUiThread(new TournamentLevelRefreshRunnable(this, scramblePoints, wins, tournamentTables, tournamentLevels));
			}
		}

	/**
	 * The inventory replaces the inventory center's list only while someone is signed in. A null
	 * list is ignored.
	 */
	public void replaceCurrentUserInventory(List<WFInventoryItem> inventory)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null && inventory != null)
			{
				ManagerRegistry.getInventoryCenter().replaceInventory(inventory);
			}
		}

	/**
	 * These current-user updates write through the DAO and then invalidate with reload, so the
	 * cache holds the new row right away.
	 */
	public void updateCurrentUserRefreshState(Date syncDate, long challengeCooldown, long pingTimerMs)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			mUserDataHome.updateSyncState(user, syncDate, challengeCooldown, pingTimerMs);
			invalidateUserCache(user.getUserId(), true);
			}
		}

	public void resetCurrentUserRefreshState()
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			mUserDataHome.resetSyncState(user);
			invalidateUserCache(user.getUserId(), true);
			}
		}

	public void updateCurrentUserLastSignedEulaDate()
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			user.setAcceptedCurrentEula();
			mUserDataHome.updateExtendedValues(user, user.getExtendedValues());
			invalidateUserCache(user.getUserId(), true);
			}
		}

	public void updateCurrentUserNameAndEmailAndPhone(String name, String email, String phoneNumber)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			if(name != null)
				user.setName(name);
			if(email != null)
				user.setEmailAddress(email);
			if(phoneNumber != null)
				user.setPhoneNumber(phoneNumber);
			// Fields passed as null are not changed in memory. They are passed to
			// updateContactInfo as null.
			mUserDataHome.updateContactInfo(user.getUserId(), name, email, phoneNumber);
			invalidateUserCache(user.getUserId(), true);
			}
		}

	/**
	 * This and the later updaters invalidate with reload only for priority users. Other users are
	 * just dropped and reloaded on their next read.
	 */
	public void updateUserName(WFUser user, String value)
		{
		user.setName(value);
		mUserDataHome.updateContactInfo(user.getUserId(), value, null, null);
		invalidateUserCache(user.getUserId());
		}

	public void updateUserFacebookInfo(WFUser user, FacebookFriend friend)
	{
		if(user != null && friend != null)
		{
			updateUserFacebookInfo(user, friend.getId(), null, null, null, friend.getName());
		}
	}

	public void updateUserFacebookInfo(WFUser user, SocialProfile profile)
		{
		if(user != null && profile != null)
			{
			updateUserFacebookInfo(user, profile.getId(), null, null, null, profile.getFullName());
			}
		}

	/**
	 * Writes only to the database. The user object passed in is not changed here, which is why the
	 * cache is invalidated.
	 */
	public void updateUserFacebookInfo(WFUser user, String facebookId, String inviteFeed, String shareFeed, Date lastGameActiveDate, String facebookName)
		{
		if(user != null)
			{
			mUserDataHome.updateFacebookInfo(user, facebookId, inviteFeed, shareFeed, lastGameActiveDate, facebookName);
			invalidateUserCache(user.getUserId());
			}
		}

	/**
	 * A null date is ignored entirely. Otherwise the object, the row and the cache are all
	 * updated.
	 */
	public void updateUserLastGameActiveDate(WFUser user, Date lastGameActiveDate)
		{
		if(lastGameActiveDate != null)
			{
			user.setLastGameActiveDate(lastGameActiveDate);
			mUserDataHome.updateLastGameActiveDate(user.getUserId(), lastGameActiveDate);
			invalidateUserCache(user.getUserId());
			}
		}

	public void updateCurrentUserGoogleInfo(String googleId)
		{
		WFUser currentUser = getCurrentUserSafe();
		if(currentUser != null)
			{
			mUserDataHome.updateGoogleId(currentUser, googleId);
			invalidateUserCache(currentUser.getUserId(), true);
			}
		}

	public void updateUserMeldelixAccountId(WFUser user, String meldelixAccountId)
		{
		mUserDataHome.updateMeldelixAccountId(user, meldelixAccountId);
		invalidateUserCache(user.getUserId());
		}

	public void updateCurrentUserProfilePlayingNowSetting(boolean playingNowOptOut)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			updateUserExtendedValue(user, "playing_now_opt_out", Boolean.toString(playingNowOptOut));
			}
		}

	/**
	 * Copies profile fields from profileFields into user's row. Either argument being null skips
	 * the write.
	 */
	public void updateUserProfile(WFUser user, WFUser profileFields)
		{
		if(user != null && profileFields != null)
			{
			mUserDataHome.updateProfileFields(user, profileFields);
			invalidateUserCache(user.getUserId());
			}
		}

	/**
	 * A missing or non-"true" value gives false, because of Boolean.parseBoolean.
	 */
	public boolean getCurrentUserProfilePlayingNowSetting()
		{
		WFUser user = getCurrentUserSafe();
		return (user == null) ? false : Boolean.parseBoolean(user.getExtendedValue("playing_now_opt_out"));
		}

	public List<WFUser> getAllUsers()
		{
		return mUserDataHome.findAll();
		}

	/**
	 * Looks through the priority cache, then a snapshot of the LRU, then the database, and caches
	 * a row it finds in the right cache. Invalid ids return null with no lookup.
	 */
	public WFUser getFacebookUser(String facebookId)
		{
		WFUser user = null;

		if(!WFUser.isValidFacebookId(facebookId))
			{
			return user;
			}

		synchronized (mUserCache)
				{
				// look first in the priority cache
				int count = mUserCachePriority.size() - 1;
				// Walks the priority entries from the last index to the first and returns the
				// first Facebook id match.
				for(int i = count; i >= 0; i--)
				{
					user = mUserCachePriority.valueAt(i);
					if(user != null && facebookId.equals(user.getFacebookId()))
					{
						return user;
					}
				}

			// next in the global cache
				Map<Long, WFUser> userCache = mUserCache.snapshot();
				// snapshot() is a copy, so iterating it does not change the LRU's access order or
				// clash with other cache calls.
				Iterator<Map.Entry<Long, WFUser>> iter = userCache.entrySet().iterator();
				while(iter.hasNext())
				{
					Map.Entry<Long, WFUser> entry = iter.next();
					user = entry.getValue();
					if(user != null && facebookId.equals(user.getFacebookId()))
					{
						return user;
					}
				}
				user = null;
			}

		// next in the db
		try
			{
			// A database exception is treated as not found.
			user = mUserDataHome.findByFacebookId(facebookId);
			}
		catch(Exception e)
			{
			}

		if(user != null)
			{
			synchronized (mUserCache)
				{
				Long userId = user.getUserId();
				// Priority users go back into the priority map so they are never evicted, and
				// everyone else goes into the LRU.
				boolean priority = isPriorityUser(user);
				if(priority)
					{
					mUserCachePriority.put(userId, user);
					}
				else
					{
					mUserCache.put(userId, user);
					}
				}
			}

		return user;
		}

	/**
	 * The public lookup caches a database hit. createOrUpdateUser uses the private form with
	 * false, so reading a row there does not fill the cache.
	 */
	public WFUser getUser(long serverUserId)
		{
		return getUser(serverUserId, true);
		}

	private WFUser getUser(long serverUserId, boolean updateSwFUser)
		{
		WFUser user;
		synchronized (mUserCache)
			{
			user = mUserCachePriority.get(serverUserId);
			if(user != null)
				{
				return user;
				}
			user = mUserCache.get(serverUserId);
			if(user != null)
				{
				return user;
				}
			}

		user = getUserFromDB(serverUserId, updateSwFUser);
		return user;
		}

	/**
	 * The LRU and the stats cache are always emptied. removePriority also drops the current user
	 * and the coach along with their priority ids.
	 */
	public void reset(boolean removePriority)
	{
		synchronized (mUserCache)
			{
			mUserCache.evictAll();
			if(removePriority)
				{
				mUserCachePriority.clear();
				mPriorityUserIds.clear();
				}
			}
		synchronized (mUserStatsCache)
			{
			mUserStatsCache.evictAll();
			}
		}

	/**
	 * The coach id is negative and not stored as a session user, so it is kept only here.
	 * getScrambleCoachUser returns null after reset(true).
	 */
	public void setScrambleCoachUser(WFUser user)
		{
		synchronized (mUserCache)
			{
			addPriorityUser(user);
			}
		}

	public WFUser getScrambleCoachUser()
		{
		return getUser(ScrambleUserCenter.SOLO_MODE_SCRAMBLE_COACH_USER_ID);
		}

	/**
	 * Merges profile fields into the synced user. It then copies the synced data into the cached
	 * current user and stores it. With nobody signed in, the synced user is created and made
	 * current instead.
	 */
	public void updateCurrentUserFromSync(WFUser syncedUser)
		{
		LongSparseArray<Profile> profileFields = fetchUserProfileOnCurrentThread(Collections.singletonList(syncedUser));
		if(profileFields != null)
			{
			updateUserWithProfile(syncedUser, profileFields);
			}

		// update the current user's info.
		WFUser currentUser = getCurrentUserSafe();
		if(currentUser != null)
			{
			// Profile fields are written only when a profile actually came back for this user.
			mUserDataHome.copyUserFields(currentUser, syncedUser);

			if(profileFields != null && profileFields.get(syncedUser.getUserId()) != null)
			{
				mUserDataHome.updateProfileFields(currentUser, syncedUser);
			}

			invalidateUserCache(currentUser.getUserId(), true);
			}
		else
			{
			createUser(syncedUser, true);
			}
		}

	/**
	 * Sends the device language only when it differs from the stored "locale" extended value. A
	 * null password skips the empty-password check in setCurrentUserInfo.
	 */
	public WFUser updateCurrentUserLocale()
		{
		WFUser user = null;
		if(hasCurrentUser())
			{
			user = getCurrentUserSafe();
			String locale = java.util.Locale.getDefault().getLanguage();
			if(user != null && locale != null && !locale.equals(user.getExtendedValue("locale")))
				{
				setCurrentUserInfo(user.getEmailAddress(), user.getName(), null, user.getPhoneNumber(), locale, new WFCallback<WFUser>()
					{
					@Override
					public void onComplete(WFUser response)
						{
						Log.d(LOG_TAG, "updated user locale successfully");
						}

					@Override
					public void onError(WFAppModelErrorCode errorCode, String errorMessage)
						{
						Log.w(LOG_TAG, "problem updating user locale: " + errorMessage + " " + errorCode);
						}
					});
				}
			}
		return user;
		}

	/**
	 * A spin is available when someone is signed in and the countdown is exactly 0.
	 */
	public boolean hasSpin()
		{
		return hasCurrentUser() && (getSecondsUntilNextTournamentSpin() == 0);
		}

	public String getFormattedTimeUntilNextSpin()
		{
		int time = getSecondsUntilNextTournamentSpin();
		return ScrambleUIUtils.getTimeRemainingString((long) time * 1000, ScrambleApplication.getInstance());
		}

	/**
	 * Returns -1 with nobody signed in and 0 when no spin time is stored. Otherwise it returns the
	 * seconds left, clamped at 0. Example: last spin at 1000, now 80000 gives 86400 − 79000 + 3 =
	 * 7403, and now 90000 gives −2597, which becomes 0.
	 */
	public int getSecondsUntilNextTournamentSpin()
		{
		int rv;

		long timeLastSpunAt = getLastSpinTime();
		if(timeLastSpunAt == 0)
			{
			rv = 0;
			}
		else if(timeLastSpunAt < 0)
			{
			rv = -1;
			}
		else
			{
			// Server-adjusted millis are converted to seconds to match the stored spin time.
			long timeNow = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset() / 1000;
			long timeSinceLastSpin = timeNow - timeLastSpunAt;
			rv = ScrambleUserCenter.ENERGY_REGEN_TIME - (int) timeSinceLastSpin;
			rv += SPIN_BUFFER_SECONDS; // add buffer
			if(rv < 0)
				{
				rv = 0;
				}
			}

		return rv;
		}

	/**
	 * A time of 0 or less stores the device clock in seconds minus the token manager's
	 * server-client offset. Otherwise the given time is stored as it is.
	 */
	public void updateLastSpinTime(long time)
		{
		WFUser user = getCurrentUserSafe();
		if(user != null)
			{
			long currentTime = System.currentTimeMillis() / 1000 - ManagerRegistry.getTokenManager().getServerClientTimeOffset();
			updateUserExtendedValue(user, "last_tournament_spin", String.valueOf(time <= 0 ? currentTime : time));
			}
		}

	/**
	 * Returns -1 with nobody signed in. A missing or unparseable value returns 0, which
	 * getSecondsUntilNextTournamentSpin reads as a spin being available.
	 */
	public long getLastSpinTime()
		{
		long rv = 0;

		WFUser user = getCurrentUserSafe();
		if(user == null)
			{
			rv = -1;
			}
		else
			{
			String value = user.getExtendedValue("last_tournament_spin");
			if(value != null)
				{
				try
					{
					rv = Long.parseLong(value);
					}
				catch(NumberFormatException nfe)
					{
					rv = 0;
					}
				}
			}

		return rv;
		}

	/**
	 * A negative countdown (nobody signed in) cancels the alarm. A positive one sets a new alarm.
	 * At 0 it fires a stored alarm that is due or has passed, and otherwise sets the stored future
	 * alarm again.
	 */
	public void scheduleTournamentSpinNotification(boolean boot)
		{
		int secsToNextSpin = getSecondsUntilNextTournamentSpin();
		long nowTimeMillis = System.currentTimeMillis();
		long spinTimeMillis = 0;
		// Example: 7403 s left gives now + 7,403,000 + 600,000 ms. The 1000L keeps the
		// multiplication in long arithmetic.
		if(secsToNextSpin > 0)
			{
			spinTimeMillis = nowTimeMillis + secsToNextSpin * 1000L + SPIN_ALARM_BUFFER_MILLIS; // add buffer minutes
			}

		SharedPreferences prefs = ScrambleApplication.getInstance().getSharedPreferences(ALARM_PREF_NAME, Context.MODE_PRIVATE);
		long prevAlarmTimemillis = prefs.getLong(PREF_TOURNAMENT_SPIN_ALARM_SET_TIME, 0);
		if(secsToNextSpin < 0)
			{
			// clear any pending spin alarm
			AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ACTION_ALARM_EXPIRED);
			PushIntentHelper.sendPendingBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent);
			// FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancel is
			// called only for a real pending alarm.
			PendingIntent pending = PendingIntent.getBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);
			if(pending != null)
				{
				alarmManager.cancel(pending);
				}
			}
		else if(spinTimeMillis > 0)
			{
			// reset the tournament spin alarm (different from the notification below)
			WFUser user = getCurrentUserSafe();
			String userAccountId = user != null ? user.getMeldelixAccountId() : null;
			// The metadata carries the planned fire time in seconds, and the alarm's intent holds
			// it so the notification can copy it later.
			PushMetadata metadata = new PushMetadata(userAccountId, "local_notif",
					"timer_reward", "tournaments", "daily_spinner", spinTimeMillis / 1000);
			Intent intent = new Intent(ACTION_ALARM_EXPIRED);
			metadata.writeToIntent(intent);

			AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
			PushIntentHelper.sendPendingBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent);
			// FLAG_UPDATE_CURRENT reuses the existing PendingIntent with the same request code and
			// swaps in the new metadata extras.
			PendingIntent pending = PendingIntent.getBroadcast(getContext(), ScrambleUserCenter.SPIN_ALARM_REQUEST_CODE, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// A failure to set the alarm is reported to Crashlytics, and the set time is still
			// saved below.
			try
				{
				alarmManager.set(AlarmManager.RTC, spinTimeMillis, pending);
				Services.getAnalytics().recordMessageSent(metadata, "c:scheduled");
				}
			catch(Exception e)
				{
				// not expected, so report it
				Crashlytics.logException(e);
				}

			// save the time we set, in case we ever need to re-set it
			SharedPreferences.Editor editor = prefs.edit();
			// commit() writes synchronously, so the stored time is on disk before this method
			// returns.
			editor.putLong(PREF_TOURNAMENT_SPIN_ALARM_SET_TIME, spinTimeMillis);
			editor.commit();
			}
		else if(nowTimeMillis - prevAlarmTimemillis >= 0)
			{
			// else, the alarm time has expired already
			AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
			// The stored alarm time has passed (or was 0), so any leftover alarm is cancelled. The
			// notification is forced only when an alarm had really been set.
			Intent intent = new Intent(ACTION_ALARM_EXPIRED);
			PushIntentHelper.sendPendingBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent);
			PendingIntent pending = PendingIntent.getBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);
			if(pending != null)
				{
				alarmManager.cancel(pending);
				}

			if(prevAlarmTimemillis > 0)
				{
				sendTournamentSpinNotification(null, true);
				}
			}
		else
			{
			// else, the stored alarm time is still ahead. set it again.
			WFUser user = getCurrentUserSafe();
			// The countdown is 0 but the saved alarm is still ahead, so the same time and metadata
			// are set again.
			String userAccountId = user != null ? user.getMeldelixAccountId() : null;
			PushMetadata metadata = new PushMetadata(userAccountId, "local_notif",
					"timer_reward", "tournaments", "daily_spinner", prevAlarmTimemillis / 1000);
			Intent intent = new Intent(ACTION_ALARM_EXPIRED);
			metadata.writeToIntent(intent);

			PushIntentHelper.sendPendingBroadcast(getContext(), SPIN_ALARM_REQUEST_CODE, intent);
			AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent pending = PendingIntent.getBroadcast(getContext(), ScrambleUserCenter.SPIN_ALARM_REQUEST_CODE, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC, prevAlarmTimemillis, pending);

			Services.getAnalytics().recordMessageSent(metadata, "c:scheduled");
			}
		}

	/**
	 * Without force, a notification arrives only if the spin is available. An early alarm
	 * schedules again instead. The stored alarm time is reset to 0 first, so scheduling does not
	 * fire it a second time.
	 */
	public void sendTournamentSpinNotification(Intent intent, boolean force)
		{
		if(force || hasSpin())
			{
			// clear the stored alarm time
			SharedPreferences prefs = ScrambleApplication.getInstance().getSharedPreferences(ALARM_PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(PREF_TOURNAMENT_SPIN_ALARM_SET_TIME, 0);
			editor.commit();

			WFUserPreferences prefs2 = getUserPreferences();
			// The stored time is cleared even when notifications are disabled, so a disabled user
			// does not get repeated firing attempts.
			if(prefs2.areNotificationsEnabled())
				{
				Intent baseIntent = new Intent(getContext(), GameListActivity.class);
				baseIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				baseIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.ShowTournamentSpinner));
				// Push metadata is copied from the triggering alarm intent. When the notification
				// is forced from scheduling, the intent is null.
				PushIntentHelper.copyMetadata(intent, baseIntent);

				String message;
				// Picks one of three message strings at random. nextInt(3) returns 0, 1 or 2, and
				// 2 falls to the default case.
				switch((new Random()).nextInt(3))
					{
					case 0:
						message = getContext().getResources().getString(R.string.tournament_spinner_notification_one);
						break;
					case 1:
						message = getContext().getResources().getString(R.string.tournament_spinner_notification_two);
						break;
					default:
						message = getContext().getResources().getString(R.string.tournament_spinner_notification_three);
						break;
					}
				Services.getNetworkManager().showNotificationWithSound(getContext(), 667,
						R.drawable.notification_icon, ScrambleApplication.getInstance().getApplicationName(),
						message, baseIntent, prefs2.isNotificationVibrationEnabled(), prefs2.getNotificationRingetoneUri(), true);

				Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.SPINNOTIF, ScrambleAnalytics.ZtPhylum.DISPLAY);
				}
			}
		else
			{
			scheduleTournamentSpinNotification(false);
			}
		}

	/**
	 * The spin alarm path checks hasSpin. After boot, the alarm is rebuilt from the stored time.
	 */
	public void handleTriggeredAlarm(Intent intent)
		{
		String action = intent.getAction();
		if(ACTION_ALARM_EXPIRED.equals(action))
			{
			sendTournamentSpinNotification(intent, false);
			}
		else if(Intent.ACTION_BOOT_COMPLETED.equals(action))
			{
			scheduleTournamentSpinNotification(true);
			}
		}

	/**
	 * Within one minute of the install date.
	 */
	public boolean isBrandNewUser()
		{
		WFUser user = getCurrentUserSafe();
		return (user != null) && (System.currentTimeMillis() - user.getInstallDate() < 60 * 1000);
		}

	/**
	 * Within 14 days of the install date, using DateUtils.DAY_IN_MILLIS * 14 = 1,209,600,000 ms.
	 */
	public boolean isNewUser()
		{
		long fourteenDaysMillis = DateUtils.DAY_IN_MILLIS * 14;
		WFUser user = getCurrentUserSafe();
		return (user != null) && (System.currentTimeMillis() - user.getInstallDate() < fourteenDaysMillis);
		}

	/**
	 * Uses the display name for Crashlytics and Leanplum, or the login name when the display name
	 * is empty. The email is set only when it is non-empty.
	 */
	private void setCrashlyticsUserData(WFUser user)
		{
		if(user != null)
			{
			Crashlytics.setUserIdentifier(Long.toString(user.getUserId()));

			// prefer the display name, fall back to the login name
			String displayName = user.getDisplayName();
			if(TextUtils.isEmpty(displayName))
				{
				displayName = user.getName();
				}
			Crashlytics.setUserName(displayName);

			LeanplumManager.getInstance().setUser(Long.toString(user.getUserId()), displayName);
			String emailAddress = user.getEmailAddress();
			if(!TextUtils.isEmpty(emailAddress))
				{
				Crashlytics.setUserEmail(emailAddress);
				}
			}
		}

	/**
	 * Rejects ids of 0 or less, bots including the coach, blocked players, and an opponent whose
	 * id equals userKingdomId. userStats is read only when the earlier checks pass, so it must be
	 * non-null in that case.
	 */
	public boolean isUndesirableUser(long opponentId, long userKingdomId, WFUserStats userStats)
		{
		return opponentId <= 0 || isBotOpponent(opponentId, true) || userStats.isBlockedUser(opponentId) || (userKingdomId == opponentId);
		}

	/**
	 * Drops only the cached object. The id stays in mPriorityUserIds.
	 */
	private void removePriorityUser(WFUser user)
		{
		if(user != null)
			{
			long userId = user.getUserId();
			synchronized (mUserCache)
				{
				if(mUserCachePriority.get(userId) != null)
					{
					mUserCachePriority.remove(userId);
					}
				}
			}
		}

	/**
	 * Registers the id alone, without caching any data. Negative ids, including -1 for nobody, are
	 * ignored.
	 */
	private void addPriorityUser(long userServerId)
		{
		if(userServerId >= 0)
			{
			// only keep the list of users keys, not the data
			synchronized (mUserCache)
				{
				mPriorityUserIds.add(userServerId);
				}
			}
		}

	/**
	 * Caches the object as well as its id. Unlike the id overload, it accepts negative ids, which
	 * is how the coach (-100) becomes a priority user.
	 */
	private void addPriorityUser(WFUser user)
		{
		if(user != null)
			{
			synchronized (mUserCache)
				{
				Long userId = user.getUserId();
				mPriorityUserIds.add(userId);
				mUserCachePriority.put(userId, user);
				}
			}
		}

	private boolean isPriorityUser(WFUser user)
		{
		synchronized (mUserCache)
			{
			return mPriorityUserIds.contains(user.getUserId());
			}
		}

	private boolean isPriorityUser(long userId)
		{
		synchronized (mUserCache)
			{
			return mPriorityUserIds.contains(userId);
			}
		}

	/**
	 * Reloads right away only for priority users. Other users are just removed and read from the
	 * database when next requested.
	 */
	private void invalidateUserCache(long userId)
		{
		invalidateUserCache(userId, isPriorityUser(userId));
		}

	/**
	 * Removes the user from both caches. The row is read back into the cache only if it was cached
	 * and updateSwFUser is true. A user not cached stays uncached.
	 */
	final void invalidateUserCache(long userId, boolean updateSwFUser)
		{
		boolean removed = false;
		synchronized (mUserCache)
			{
			if(mUserCachePriority.get(userId) != null)
				{
				mUserCachePriority.remove(userId);
				removed = updateSwFUser;
				}
			if(mUserCache.get(userId) != null)
				{
				mUserCache.remove(userId);
				removed = updateSwFUser;
				}
			}
		if(removed)
			{
			getUserFromDB(userId, true);
			}
		}

	/**
	 * A database exception gives null, like a missing row. A priority user goes into the priority
	 * map, and any other user into the LRU.
	 */
	private WFUser getUserFromDB(long userId, boolean saveToCache)
		{
		WFUser user = null;
		try
			{
			user = mUserDataHome.findByServerId(userId);
			}
		catch(Exception e)
			{
			// should be null
			}
		if(user != null && saveToCache)
			{
			synchronized (mUserCache)
				{
				if(isPriorityUser(user))
					{
					mUserCachePriority.put(userId, user);
					}
				else
					{
					mUserCache.put(userId, user);
					}
				}
			}
		return user;
		}

	/**
	 * Skips the server when cached stats exist and are not expired, unless forced. Otherwise the
	 * fetched stats are saved and cached.
	 */
	public void fetchPersistCurrentUserStatsOnCurrentThread(boolean forceUpdate)
		{
		WFUser currentUser = getCurrentUserSafe();
		if(currentUser != null)
			{
			if(!forceUpdate)
				{
				WFUserStats currentUserStats = getCurrentUserStats();
				if(currentUserStats != null && !currentUserStats.isExpired())
					{
					return;
					}
				}

			List<WFUser> users = new ArrayList<WFUser>();
			users.add(currentUser);
			fetchUserStatsOnCurrentThread(users, true);
			}
		}

	/**
	 * Fetches and saves one-way friends who are not blocked and are missing locally. With
	 * forceUpdate, every non-blocked one is fetched. An empty result set makes no server call.
	 */
	public void fetchPersistCurrentUserMissingOneWayFriendsListOnCurrentThread(boolean forceUpdate)
		{
		WFUser currentUser = getCurrentUserSafe();
		if(currentUser != null)
			{
			WFUserStats stats = getUserStats(currentUser.getUserId());
			if(stats != null)
				{
				Collection<Long> currentUserOneWayFriends = stats.getOneWayFriendIds();
				if(!CollectionUtils.isEmpty(currentUserOneWayFriends))
					{
					Collection<Long> missingOneWayFriendIds = new HashSet<Long>();
					for(Long oneWayFriend : currentUserOneWayFriends)
						{
						if(!stats.isBlockedUser(oneWayFriend))
							{
							// getUser also caches any friend it finds in the database.
							if(getUser(oneWayFriend) == null || forceUpdate)
								{
								missingOneWayFriendIds.add(oneWayFriend);
								}
							}
						}

					fetchGWFUsers(missingOneWayFriendIds, true);
					}
				}
			}
		}

	public boolean hasDeviceZLiveSSOToken()
		{
		return !TextUtils.isEmpty(getDeviceZLiveSSOToken());
		}

	public String getDeviceZLiveSSOToken()
		{
		return ZLiveSSOManager.getInstance().getSessionId();
		}

	/**
	 * A forced refresh always asks the server. Otherwise the manager refreshes only when it judges
	 * the token stale.
	 */
	public void updateZLiveSSOToken(boolean forceFresh)
		{
		if(forceFresh)
			{
			ZLiveSSOManager.getInstance().refreshFromServer(getContext());
			}
		else
			{
			ZLiveSSOManager.getInstance().refreshIfStale(getContext());
			}
		}

	/**
	 * Hands the token to EosManager before signing in. On failure, both the token and the current
	 * session are cleared.
	 */
	public void loginZLiveSSO(String token, final WFCallback<WFUser> zLiveLoginCallback)
		{
		new BackgroundTask<String, Void>()
			{
			@Override
			protected Void doInBackground(String... params)
				{
				String token = params[0];
				EosManager.getInstance().updateUserZliveToken(token);

				ManagerRegistry.getFriendsManager().loginZLiveUser(getContext(), token, new WFDefaultRemoteServiceCallback<WFUser, WFUser>(getContext())
					{
					@Override
					public void onError(WFAppModelErrorCode errorCode, String errorMessage)
						{
						zLiveLoginCallback.onError(errorCode, errorMessage);
						}

					@Override
					public void onSuccess(WFUser newUser)
						{
						WFUser oldUser = getCurrentUserSafe();
						// Login is allowed when nobody is signed in, the returned user is the
						// current one, or the current user has no account id. Example: a current
						// user with an account id and a different user id is refused.
						boolean canLogin = (oldUser == null) || (oldUser.getUserId() == newUser.getUserId()) || (oldUser.getMeldelixAccountId() == null) || (oldUser.getMeldelixAccountId().length() == 0);

						if(canLogin && finalizeLogin(newUser))
							{
							storeServerProperties(newUser);
							zLiveLoginCallback.onComplete(newUser);
							}
						else
							{
							setAuthenticatedUser(null, false);
							String errorText = getContext().getString(R.string.attach_account_error_attached);
							EosManager.getInstance().updateUserZliveToken(null);
							zLiveLoginCallback.onError(WFAppModelErrorCode.UnexpectedFailure, errorText);
							}
						}

					@Override
					public WFUser unpackResponse(List<WFUser> response, JSONObject envelope)
						{
						return (CollectionUtils.isEmpty(response)) ? null : response.get(0);
						}

					}, ThreadMode.BackgroundThreadCallbackToUI);

				return null;
				}
			}.executePooled(token);
		}

	/**
	 * Orders recent opponents with MapUtils.sortByValue (flag true) over their numeric values.
	 * Returns the first opponent with no games against the current user, or 0 when there is none.
	 * Requires a current user.
	 */
	public long getRecentRematchOpponentId()
	{
		Map<String,String> recentOpponents = getCurrentUserSafe().getRecentOpponents(TournamentCenter.getBotIds());
		if (!CollectionUtils.isEmpty(recentOpponents))
		{
			Map<Long, Long> recencyMap = new HashMap<Long, Long>(recentOpponents.size());
			for (Map.Entry<String, String> recent : recentOpponents.entrySet())
			{
				recencyMap.put(Long.valueOf(recent.getKey()), Long.valueOf(recent.getValue()));
			}
			List<Map.Entry<Long, Long>> mostRecentFirst = MapUtils.sortByValue(recencyMap, true);
			for (Map.Entry<Long, Long> entry : mostRecentFirst)
			{
				long opponentId = entry.getKey();
				if (ManagerRegistry.getGameCenter().getGamesWithUserCount(opponentId) == 0)
				{
					return opponentId;
				}
			}
		}
		return 0;
	}
	}
