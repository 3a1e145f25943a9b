/*
 * Central app-level helper for a word game: it picks random boards from a raw resource of
 * fixed-length lines, answers dictionary queries through a static WordLookup built in init, and
 * loads game-board sounds in the background. It also resets local game data, fetches remote
 * config, and decides from preferences whether a per-language message box should be shown. The
 * remaining helpers download remote content, build and recognise the app's deep links, and name
 * cached player images. The word lookup and the sound manager are static, so every instance shares
 * them. The message box JSON is a plain field that is rebuilt on the UI thread from the saved
 * config. init must run before any word query.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.FileDownloadCommand;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SoundEffectManager;
import com.meldelix.scramble.SoundHandle;
import com.meldelix.scramble.SoundLoader;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.game.WordLookup;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.widget.util.RoundedDrawable;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.toybox.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;

/**
 * Utility center specific to app requirements and functionality
 *
 */
public class ScrambleUtilityCenter extends WFBaseAppModelCenter
{
    public static final String LOG_TAG = ScrambleUtilityCenter.class.getSimpleName();

    // Theme related calls
    public static final int CUSTOM_PROGRESS_DIALOG_TEXT_APPEARANCE_RES_ID      = R.style.progress_dialog_text;

    /**
     * Number of fixed-length records in the boards_100k raw file; random board indices are drawn
     * from [0, NUM_BOARDS).
     */
    public static final int NUM_BOARDS         = 100000;
    /**
     * Preference file that stores the id and display time of the last message box shown; reset
     * clears it.
     */
    private static final String MSG_BOX_PREF_NAME = "MsgBoxPrefs";

    /**
     * Message box for the current language, or null when the config has none or could not be
     * parsed; only updateDynamicMessageBoxJson assigns it.
     */
    private JsonObject mMessageBoxJson = null;
    private int mNewsBadgeCount;
    /**
     * Static, so all instances share one manager; it stays null until setGameboardVolume or
     * registerGameboardSoundsAsync creates it.
     */
    private static SoundEffectManager mGameBoardSoundManager;

    /**
     * Assigned in init; isValidWord, getWordDifficulty and canAddLetterToPrefixWithDifficulty
     * dereference it, so they require init to have run.
     */
    private static WordLookup sWordLookup;

    /**
     * Matched as a substring, not a host, in canFetchGwfUserImage.
     */
    public static final String FACEBOOK_IMAGE_DOMAIN = "http://graph.facebook";

    /**
     * Reset the message box state
     */
    public void reset() {
        // Clear the message box preferences
        ScrambleApplication.getInstance().getSharedPreferences(MSG_BOX_PREF_NAME,
		    	Context.MODE_PRIVATE).edit().clear().apply();
        // With the last-seen id and time gone, the next shouldShowDynamicMessageBox check is not
        // throttled; the message box is then rebuilt from the saved config on the UI thread.
        onExperimentsUpdated();

    }

    /**
     *
     * @param numBoards     number of boards
     * @param gameBoardLen  length of one game board string
     * @return  the board strings, or null if they could not be read
     */
    public String[] getRandomGameBoardStrings(int numBoards, int gameBoardLen) {
        // A TreeSet keeps the chosen indices unique and ascending. Ascending order lets
        // getGameBoardStrings read the file forward in one pass.
        TreeSet<Integer> boardNumbers = new TreeSet<Integer>();
        Random random = new Random();

        // Each pass adds exactly one new index, so the set ends with numBoards distinct values.
        // This can only finish when numBoards is at most NUM_BOARDS.
        for (int i=0;i<numBoards;i++) {
            int num;
            do {
                // Redraws until it hits an index not yet taken. For example, if 42 is already
                // chosen and is drawn again, the loop draws once more.
                num = random.nextInt(NUM_BOARDS);
            } while ((num >= 0) && boardNumbers.contains(num));

            boardNumbers.add(num);
        }

        // The strings come back in ascending board-number order, not in the order the numbers were
        // drawn.
        return getGameBoardStrings(boardNumbers,gameBoardLen);
    }


    /**
     * Reads the requested boards by skipping forward through a character stream. This relies on
     * every record being gameBoardLen characters plus one line break, and on boardNumbers
     * ascending so each skip distance is never negative. Returns null if the resource cannot be
     * opened or any skip or read fails.
     */
    private static final String[] getGameBoardStrings(SortedSet<Integer> boardNumbers, int gameBoardLen)
    {
        final Resources resources = ScrambleApplication.getInstance().getResources();
        final InputStream in = resources.openRawResource(R.raw.boards_100k);
        if (in == null) {
            return null;
        }
        final InputStreamReader rsr = new InputStreamReader(in);
        final BufferedReader boards = new BufferedReader(rsr, 8192);
        final String results[] = new String[boardNumbers.size()];
        try {
            // the line break is also a character in the file
            final int recordLen = gameBoardLen+1;
            int boardsIndex=0;
            long lastPos = 0;
            final long startTime = System.currentTimeMillis();
            for (Iterator<Integer> cur = boardNumbers.iterator(); cur.hasNext(); ) {
                // Worked example with gameBoardLen 16 (recordLen 17) and boards {3, 10}: the first
                // pos is 51 and the skip is 51. After the read, lastPos becomes 68, so the next
                // pos is 170 and the skip is 102.
                long pos = cur.next() * recordLen;
                long dist = pos - lastPos;
                // A short skip means the stream ended before the requested record. Throwing sends
                // control to the catch, and the method returns null instead of a partial array.
                if (boards.skip(dist) != dist) throw new IOException("Could not skip ahead in boards_100k file");
                // readLine consumes the board text and its line break, exactly recordLen
                // characters. That is why lastPos moves to pos + recordLen rather than to pos.
                results[boardsIndex++] = boards.readLine();
                // lastPos always marks the stream's current character offset, which the next skip
                // distance is measured from.
                lastPos = pos + recordLen;
            }

            return results;
        }
        catch (IOException e) {
            // something very bad happened...
            // The file is ill formed somehow.
        }
        finally {
            try
            {
                // Each close is wrapped separately, so a failure closing one layer still lets the
                // inner reader and the raw stream be closed.
                boards.close();
            }
            catch (IOException e)
            {
            	// Do nothing
            }
            try
            {
                rsr.close();
            }
            catch (IOException e)
            {
                // Do nothing
            }
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // Do nothing
            }
        }
        // Reached only when an IOException interrupted the loop; the finally block has already
        // closed the streams.
        return null;
    }


    /**
     * Check to see if word is in dictionary
     *
     * @param word word to compare
     * @return returns true if the word is in dictionary
     */
    public boolean isValidWord(String word) {
        // Uppercasing with a fixed locale keeps the lookup key the same on every device. For
        // example, a Turkish default locale would otherwise turn "i" into a dotted capital I.
        return sWordLookup.isWord(word.toUpperCase(Locale.US));
    }

    /**
     * Look up the difficulty of a word
     *
     * @param word word to compare
     * @return difficulty level for <code>word</code>
     */
    public int getWordDifficulty(String word) {
        // Uses the same fixed-locale uppercasing as isValidWord, so both methods query the lookup
        // with identical keys.
        return sWordLookup.getWordDifficulty(word.toUpperCase(Locale.US));
    }


    /**
     * Given a prefix, determine whether another letter can be added to it
     * and whether the new prefix is a word.  If it is a word, return the difficulty
     *
     * @param curPrefixLen Length of previous prefix
     * @param newChar character to add to prefix
     * @return lookup result for the extended prefix
     */
    public WordLookup.WordLookupResult canAddLetterToPrefixWithDifficulty(int curPrefixLen, char newChar) {
        // Passes newChar straight through without the case conversion the two methods above apply.
        return sWordLookup.canAddLetterToPrefixWithDifficulty(curPrefixLen, newChar);
    }

    /**
     * Before any manager exists, this creates one and starts loading all sounds in the background,
     * using this volume as the initial level.
     */
    public static void setGameboardVolume(float volume) {
        if (mGameBoardSoundManager != null) {
            mGameBoardSoundManager.setVolume(volume);
        } else {
            registerGameboardSoundsAsync(volume);
        }
    }

    /**
     * Returns 0 until a manager has been created.
     */
    public static float getGameboardVolume() {
        float vol = 0;
        if (mGameBoardSoundManager != null) {
            vol = mGameBoardSoundManager.getVolume();
        }
        return vol;
    }

    /**
     * Replaces any existing static manager, so each call starts a new load of every InGameSound
     * into a fresh manager.
     */
    public static void registerGameboardSoundsAsync(float volume) {
        // Fixes the new manager's volume before the load task starts, so sounds play at the
        // requested level once loaded.
        mGameBoardSoundManager = new SoundEffectManager(31);
        mGameBoardSoundManager.setVolume(volume);
        LoadSoundsTask x = new LoadSoundsTask(mGameBoardSoundManager);
        // Runs on a pooled background thread, so the method returns before any sound is ready.
        x.executePooled();
    }

    /**
     * Registers server details with the notification and friends managers, then initialises the
     * other centers with the same context. The word lookup is built last.
     */
    public void init(Context context, String accessToken, String gwfServerUrl, String appId, String gwfServerCredential) {
        // Must come first: getContext(), used below for the word lookup, depends on the base
        // initialisation.
        super.init(context);

        ManagerRegistry.getNotificationManager().initialize(context, "WFDatabase", accessToken, 192);
        ManagerRegistry.getFriendsManager().setServerInfo(gwfServerUrl, appId, gwfServerCredential);

        ManagerRegistry.getUserCenter().init(context);
        ManagerRegistry.getGameCenter().init(context);
        ManagerRegistry.getChatCenter().init(context);
        ManagerRegistry.getGameStateManager().setContext(context);
        ManagerRegistry.getInventoryCenter().init(context);

        // Loads the dictionary from the named table. Any earlier static lookup is replaced.
        sWordLookup = new WordLookup(getContext(),"lookup_table.jet");
    }

    /**
     * Do a soft assertion
     */
    public void softAssert(boolean condition, String message,
			    String file, String method)
    {
	    // No-op
    }

    // Pairs of sound id and raw sound resource
    private static final int[] SOUND_IDS = new int[] {
        1015,                     R.raw.sfx_boardzoomin5,
        1016,                     R.raw.sfx_boardzoomout5,
        1018,                     R.raw.sfx_clickfwd1_2,
        1019,                     R.raw.sfx_clickrevpop2,
        1028,                     R.raw.sfx_roundscreenenter1,
        1029,                     R.raw.sfx_selectpowerupdisappear4,
        1030,                     R.raw.sfx_tally16,
        1032,                     R.raw.sfx_tallyloop3_3short,
        1046,                     R.raw.sfx_timeup4,
        1049,                     R.raw.sfx_tutorialscreen5,
        1051,                     R.raw.sfx_usecoin3,
        1052,                     R.raw.sfx_wordlengthglis4_32game,
        1053,                     R.raw.sfx_wordlengthglispop_1,
        1054,                     R.raw.sfx_wordlengthglispop_2,
        1055,                     R.raw.sfx_wordlengthglispop_3,
        1056,                     R.raw.sfx_wordlengthglispop_4,
        1057,                     R.raw.sfx_wordlengthglispop_5,
        1059,                     R.raw.daily_challenge2,
        904,                      R.raw.sfx_wordlengthglispop_5,
        906,                      R.raw.sfx_clickfwd1_2,
        907,                      R.raw.sfx_clickfwd1_2,
        910,                      R.raw.sfx_wordlengthglispop_5,
        911,                      R.raw.sfx_wordlengthglispop_3,
        919,                      R.raw.sfx_clickfwd1_2,
        900,                      R.raw.default_click,
        1100,                     R.raw.xp_tick_2,
        1101,                     R.raw.xp_tick_end_2,
        1102,                     R.raw.spinner_spinning_2,
        1103,                     R.raw.spinner_end_2,
        1105,                     R.raw.tournament_player_join_2,
        1106,                     R.raw.tournament_player_update_2,
        1107,                     R.raw.tournament_versus_start_1,
        1104,                     R.raw.tournament_start_2,
        1108,                     R.raw.sfx_challenge_complete,
        1109,                     R.raw.sfx_choose_gift,
        1110,                     R.raw.sfx_choose_gift2,
        1111,                     R.raw.sfx_page_slide_in,
        1112,                     R.raw.sfx_page_move_01,
        1113,                     R.raw.sfx_streak_appear,
    };

    /**
     * Zeroes the stored last-sync time so the next sync is treated as starting from scratch. When
     * a user is signed in, it also clears that user's first-sync flag and refresh state.
     */
    public static void clearLastUpdateTime()
    {
    	// The two user calls inside the if would need a current user, hence the hasCurrentUser
    	// guard.
    	Services.getSessionManager().setLong("LastSync", 0L);
    	if (ManagerRegistry.getUserCenter().hasCurrentUser()){
    		ManagerRegistry.getUserCenter().getUserPreferences().setFirstTimeSyncCompleted(false);
			ManagerRegistry.getUserCenter().resetCurrentUserRefreshState();
    	}
    }

    /**
     * SOUND_IDS is a flat array of pairs: even index = sound id, odd index = raw resource.
     * Starting at length-2 and stepping by 2 visits each pair once, from last to first. Several
     * ids deliberately map to the same resource.
     */
    public static void registerStandardSoundsNow() {
        for (int i = ScrambleUtilityCenter.SOUND_IDS.length-2; i >= 0; i -= 2) {
            Services.getSoundManager().mapSoundId(ScrambleUtilityCenter.SOUND_IDS[i], ScrambleUtilityCenter.SOUND_IDS[i+1]);
        }
    }

    /**
     * Reset the DB and other related states.
     */
    public void doGameDBReset(final WFCallback<Void> callback)
    {
	    // Clears local notification data, the signed-in user, the user and game centers, the sync
	    // time and pending notifications, all off the UI thread.
	    new BackgroundTask<Void, Void>()
	    {
		    @Override
		    protected Void doInBackground(Void... args)
		    {
			    ManagerRegistry.getNotificationManager().deleteAllData();
			    ManagerRegistry.getUserCenter().clearAuthenticatedUser(false);
			    ManagerRegistry.getUserCenter().reset(true);
			    ManagerRegistry.getGameCenter().reset();
		        ScrambleUtilityCenter.clearLastUpdateTime();
			    Services.getNetworkManager().cancelAllNotifications(getContext());
			    // Cleared last, so the "GameDbReset" request is only dropped once every reset step
			    // above has run. The "DbReset" flag checked by isDBResetRequested is left as it
			    // is.
			    Services.getSessionManager().setBoolean("GameDbReset", false);

			    return null;
		    }

		    @Override
		    protected void onPostExecute(Void result)
		    {
			    // Runs after the background work finishes. callback is dereferenced without a
			    // check, so it must be non-null.
			    callback.onComplete(null);
		    }
	    }.executePooled();
    }

    /**
     * A reset is requested when either stored flag is true; both default to false when absent.
     */
    public boolean isDBResetRequested()
    {
    	boolean gwfReset = Services.getSessionManager().getBoolean("GameDbReset", false);
    	boolean dbReset = Services.getSessionManager().getBoolean("DbReset", false);
    	return gwfReset || dbReset;
    }


    public boolean isClientUpgradeRequired()
    {
	    // A missing value reads as -1, and together with 0 it means no minimum is enforced.
	    // Example: a minimum of 120 with app version 115 returns true; with app version 120 it
	    // returns false.
	    final int minVer = Services.getSessionManager().getInt("MinimumClientVersion", -1);
	    return minVer > 0 && minVer > Services.getSessionManager().getAppVersion();
    }

    public void onExperimentsUpdated()
    {
        // Ensures mMessageBoxJson is only rebuilt on the UI thread. When called from elsewhere,
        // the rebuild is posted and happens after this method returns.
        if (ThreadUtils.isCallingOnUiThread()) {
            updateDynamicMessageBoxJson();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDynamicMessageBoxJson();
                }
            });
        }
    }

    /**
     * Nulling the field first means any failure below leaves no message box instead of a stale
     * one.
     */
    final void updateDynamicMessageBoxJson() {
        mMessageBoxJson = null;

        // The saved config holds one message box object per language code.
        final String jsonString = ScrambleAppConfig.getMessageBox();
        try {
            String language = Locale.getDefault().getLanguage();
            // Falls back to English when the device language is not supported, so the "en" entry
            // is read.
            if (!ScrambleAppConfig.isSupportedLocale(language)) {
                language = Locale.ENGLISH.getLanguage();
            }

            // An empty or missing config string short-circuits to null without parsing.
            final JsonObject messageBox = TextUtils.isEmpty(jsonString) ? null : JsonUtils.parseJsonObject(jsonString);
            // Selects the object for the chosen language. A missing language entry, like a parse
            // exception caught below, leaves the field null.
            mMessageBoxJson = (messageBox != null) ? JsonUtils.getJsonObject(messageBox, language) : null;
        } catch (Exception ex) {}
    }

    /**
     * Returns the current message box and records its id and the current time. This starts the
     * frequency window that shouldShowDynamicMessageBox checks.
     */
    public JsonObject getDynamicMessageBoxJsonAndSetViewed()
    {
        // Reads the field once, so a concurrent rebuild cannot change which object is both
        // recorded and returned.
        final JsonObject jo = mMessageBoxJson;
        if (jo != null) {
        	SharedPreferences prefs = ScrambleApplication.getInstance().getSharedPreferences(
			    	MSG_BOX_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // A message box without an "id" is stored as -1, which shouldShowDynamicMessageBox
            // treats as "nothing seen".
            edit.putInt("id", JsonUtils.getIntOr(jo, "id", -1));
            edit.putLong("time", System.currentTimeMillis());
            // commit writes synchronously, so an immediate shouldShowDynamicMessageBox call
            // already sees the new id and time.
            edit.commit();
        }

        return jo;
    }

    /**
     * Returns true only when a user is signed in, a message box with a non-negative id exists, the
     * optional "req" bounds allow this OS and app version, and the same id was not shown within
     * the last "freq" minutes.
     */
    public boolean shouldShowDynamicMessageBox()
    {
        if (!ManagerRegistry.getUserCenter().hasCurrentUser()) return false;
        if (mMessageBoxJson == null) {
            // Retries the rebuild once on the calling thread in case the saved config has changed
            // since the last rebuild.
            updateDynamicMessageBoxJson();
            if (mMessageBoxJson == null) return false;
        }
        final JsonObject data = mMessageBoxJson;

        final int id = JsonUtils.getIntOr(data, "id", -1);
        if (id < 0) return false;

        // is this displayed on this version and os;
        final JsonObject req = JsonUtils.getJsonObject(data, "req");
        // Without "req" there are no version limits. With it, each missing bound defaults open (0
        // or Integer.MAX_VALUE), and every bound is inclusive.
        if (req != null) {
            int minOsVersion = JsonUtils.getIntOr(req, "min_os_ver", 0);
            int maxOsVersion = JsonUtils.getIntOr(req, "max_os_ver", Integer.MAX_VALUE);
            int currentOSSdkVer = AndroidUtils.getSdkVersion();
            boolean versionOk = currentOSSdkVer >= minOsVersion && currentOSSdkVer <= maxOsVersion;
            if (!versionOk) return false;

            int minAppVersion = JsonUtils.getIntOr(req, "min_app_ver", 0);
            int maxAppVersion = JsonUtils.getIntOr(req, "max_app_ver", Integer.MAX_VALUE);
            int currentAppSdkVer = Services.getSessionManager().getAppVersion();
            boolean appVerOk = currentAppSdkVer >= minAppVersion && currentAppSdkVer <= maxAppVersion;
            if (!appVerOk) return false;
        }

        // compare to last seen
        final SharedPreferences prefs = ScrambleApplication.getInstance().getSharedPreferences(
			    	MSG_BOX_PREF_NAME, Context.MODE_PRIVATE);
        final int lastSeenId = prefs.getInt("id", -1);
        final long lastSeenTime = prefs.getLong("time", 0);
        // A stored id of -1 or time of 0 means nothing was recorded, so the frequency check is
        // skipped and the box is shown.
        if (lastSeenId >= 0 && lastSeenTime > 0) {
            // "freq" is in minutes. For example, freq 60 gives 3,600,000 ms, so a box last seen at
            // time T stays hidden until T plus one hour. A freq of 0 hides it for no time at all.
            final long frequencyMilli = JsonUtils.getIntOr(data, "freq", 0) * 60000L;
            final long lastNagTargetTime = lastSeenTime+frequencyMilli;
            // Throttling applies only to the same id; a message box with a new id shows
            // immediately.
            if (lastSeenId == id && System.currentTimeMillis() < lastNagTargetTime) {
                return false;
            }
        }

        return true;
    }

    public void fetchConfig(ThreadMode mode)
    {
        // Only onComplete does work. Both the config handling and the patch check are posted to
        // the UI thread.
        final WFDefaultRemoteServiceCallback<Map<String, Object>, Map<String, Object>> c = new WFDefaultRemoteServiceCallback<Map<String, Object>, Map<String, Object>>(getContext(), null) {
            @Override
            public void onPostExecute(int resultCode, Map<String, Object> result) {
                // not needed
            }

            @Override
            public void onComplete(int resultCode, final Map<String, Object> result) {

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The message box is rebuilt only after the new config is saved,
                            // because updateDynamicMessageBoxJson reads from the saved config.
                            WFAppConfig.saveConfig(result);
                            //set message box json again
                            updateDynamicMessageBoxJson();


                            // update challenge warehouse
                            ManagerRegistry.getDailyChallengeManager().onConfigRetrieved();
                            // update tournament info
                            ManagerRegistry.getTournamentCenter().onConfigRetrieved();
                            // update tutorial tips config
                            ManagerRegistry.getTutorialPopupManager().onConfigRetrieved();
                        }
                        // check for android client patches
                        if (WFAppConfig.isPatcherEnabled() && !Services.getImageCache().isLoading()) {
                            Services.getImageCache().downloadAssets(WFAppConfig.getPatchServer(), null);
                        }
                    }
                });
            }
        };
        // The fetch itself is delegated; mode chooses the threading used for the request.
        ManagerRegistry.getFriendsManager().fetchRemoteConfig(getContext(), c, mode);
    }

    /**
     * Set the news badge counter
     * @param newValue  new counter value
     */
    public void setNewsbadgeCounter(int newValue)
    {
	    mNewsBadgeCount = newValue;
    }


    public int getNewsBadgeCounter()
    {
	    return mNewsBadgeCount;
    }

    public void resetNewsBadgeCounter()
    {
	    mNewsBadgeCount = 0;
    }

    /**
     * Download command that reports its outcome to a WFCallback on the callback thread.
     */
    class UtilityCenterDownloadAssetCommand extends FileDownloadCommand {
        private WFCallback<WFRemoteContentResult> mCallback;

        public UtilityCenterDownloadAssetCommand(Context context, String url, String
                objectId, String objectInfoForPath, WFCallback callback)
        {
	        super(context, url, objectId, objectInfoForPath,null);
	        this.mCallback = callback;
        }

        @Override
        public void postExecuteOnCallbackThread() {
            if (mCallback != null) {
                // 302 becomes FacebookRedirect and any other non-zero code becomes
                // RemoteContentFetchFailed. Only 0 counts as success.
                if (mErrorCode != 0) {
                    if (mErrorCode == 302) {
                        mCallback.onError(WFAppModelErrorCode.FacebookRedirect, mErrorMessage);
                    } else {
                        mCallback.onError(WFAppModelErrorCode.RemoteContentFetchFailed, mErrorMessage);
                    }
                } else {
                    // The success result carries the id, URL and saved file name that
                    // FileDownloadCommand keeps for this download.
                    mCallback.onComplete(new WFRemoteContentResult(_id, _url, _saveFilename));
                }
            }
        }
    }

    /**
     * Downloads a file in the background and reports through callback. The returned task can be
     * cancelled: a cancelled task skips postExecuteOnCallbackThread, so callback is not invoked.
     */
    public BackgroundTask<FileDownloadCommand, FileDownloadCommand> fetchRemotePublicContent(final String xmlPath, String identifier, String objectInfoForPath,
                                                   final WFCallback<WFRemoteContentResult> callback)
    {
        final UtilityCenterDownloadAssetCommand downloadAssetCommand = new UtilityCenterDownloadAssetCommand(getContext(), xmlPath, identifier,
                objectInfoForPath, callback);
        // preExecute runs on the calling thread, before the download is queued.
        downloadAssetCommand.preExecute();

        final BackgroundTask<FileDownloadCommand, FileDownloadCommand> task = new BackgroundTask<FileDownloadCommand, FileDownloadCommand>() {
            @Override
            protected FileDownloadCommand doInBackground(FileDownloadCommand... files) {
                // A missing command or a task cancelled before starting returns null, which
                // onPostExecute ignores.
                if (files == null || files.length <= 0 || files[0] == null || isCancelled()) return null;

                files[0].execute();
                // Step order: execute does the download, postExecuteOnCurrentThread finishes on
                // the worker, and the callback step is left for onPostExecute.
                files[0].postExecuteOnCurrentThread();
                return files[0];
            }

            @Override
            protected void onPostExecute(FileDownloadCommand command) {
                if (command != null && !isCancelled()) {
                    command.postExecuteOnCallbackThread();
                }
            }
        };

        // Queued at low priority with the command as its single argument, which doInBackground
        // receives as files[0].
        task.executeLowPriority(downloadAssetCommand);
        return task;
    }

    /**
     * Fetch send key from server
     *
     * @param gwfServerUrl unused
     * @param appID unused
     * @param accessToken unused
     * @param sendKeyUser key user
     * @param callback Callback for this operation
     */
    public void fetchSendkey(String gwfServerUrl, String appID, String accessToken, String sendKeyUser, final WFCallback<String> callback)
    {
        // Forwards the raw result to callback.onComplete; onPostExecute does nothing.
        final WFDefaultRemoteServiceCallback<String, String> s=new WFDefaultRemoteServiceCallback<String, String>(getContext(), callback) {
            @Override
            public void onPostExecute(int resultCode, String result) {
                // Not used.
            }

            @Override
            public void onComplete(int resultCode, String result) {
                callback.onComplete(result);
            }
        };
        // Only sendKeyUser is sent, as an "invite_user" request. The server URL, app id and token
        // arguments are not passed on.
        ManagerRegistry.getFriendsManager().sendRequest(getContext(), "request",  "invite_user", null, sendKeyUser, s, ThreadMode.BackgroundThreadCallbackToUI);
    }

	/*
     *     Drawable utilities
   */
    /**
     * Creates a RoundedDrawable from a bitmap
     *
     * @param bitmap A bitmap to convert
     * @param cornerRadius The desired corner radius
     * @param margin The desired margin
     * @param borderColor unused
     * @param backgroundColor unused
     */
    public Drawable createRoundedDrawable(Bitmap bitmap, float cornerRadius, int margin, int borderColor, int backgroundColor) {
        // Builds the drawable without a border colour; margin is applied as the border width.
        RoundedDrawable drawable = new RoundedDrawable(bitmap);

        drawable.setCornerRadius(cornerRadius);
        // FIT_XY stretches the bitmap to the drawable's bounds without keeping its aspect ratio.
        drawable.setScaleType(ImageView.ScaleType.FIT_XY);
        drawable.setBorderWidth(margin);

        return drawable;
    }

    /**
     * Creates a RoundedDrawable from a bitmap
     *
     * @param bitmap A bitmap to convert
     * @param cornerRadius The desired corner radius
     * @param margin The desired margin
     * @param borderColor The desired border's color (if margin > 0)
     */
    public Drawable createRoundedDrawable(Bitmap bitmap, float cornerRadius, int margin, int borderColor) {
        // Same as the five-argument form, except borderColor goes to the constructor so a non-zero
        // margin is drawn in that colour.
        RoundedDrawable drawable = new RoundedDrawable(bitmap, borderColor);

        drawable.setCornerRadius(cornerRadius);
        drawable.setScaleType(ImageView.ScaleType.FIT_XY);
        drawable.setBorderWidth(margin);

        return drawable;
    }

    /**
     * Verify a zapincentivized credit
     *
     * @param ca    IncentivizedCredit object for the award
     * @param callback  response callback
     */
    public void verifyZapIncentivizedCredit(final IncentivizedCredit ca, final WFCallback<Boolean> callback)
    {
        // The verification result is passed unchanged to callback.onComplete; onPostExecute does
        // nothing.
        final WFDefaultRemoteServiceCallback<Boolean, Boolean> s=new WFDefaultRemoteServiceCallback<Boolean, Boolean>(getContext(), callback) {
            @Override
            public void onPostExecute(int resultCode, Boolean result) {
                // Not used.
            }

            @Override
            public void onComplete(int resultCode, Boolean result) {
                callback.onComplete(result);
            }
        };
        // The credit object is passed whole to the friends manager, with background work and a
        // UI-thread callback.
        ManagerRegistry.getFriendsManager().verifyCredit(getContext(), ca, s, ThreadMode.BackgroundThreadCallbackToUI);
    }

    /*
     * Application level deep-linking
     */
    /**
     * Determine if the intent data Uri is a deep-link "launch" action for this app
     * @param context context used to look up this app's package name
     * @param deepLinkUri the intent data Uri
     * @return true if the Uri has the app's scheme and its host matches this app
     */
    public static boolean isLaunchActionForThisApp(final Context context, final Uri deepLinkUri) {
        // Stays false for a null Uri, a different scheme or a missing host.
        boolean match = false;
        if (deepLinkUri != null) {

            final String scheme = deepLinkUri.getScheme();
            if ("zyngawf".equals(scheme)) {
                final String appId = deepLinkUri.getHost();
                // The host must be a prefix of the package name. Example: host "com.example.app"
                // matches package "com.example.app.paid", but not the other way round.
                if (appId != null && AppInfoHelper.getPackageName(context).startsWith(appId)) {
                    match = true;
                }
            }
        }
        return match;
    }

    private static String buildApplicationBaseUri(final Context context) {
        final String pkgName = AppInfoHelper.getPackageName(context);
        // Uses the full package name as host. Links built from this base therefore always pass
        // isLaunchActionForThisApp, since a string starts with itself.
        return "zyngawf" + "://" + pkgName;
    }

    public static Uri buildDeepLink(final Context context, final MainActivity.LaunchAction action) {
        // Builds a link carrying only the action parameter.
        return ScrambleUtilityCenter.buildDeepLink(context, action, null, null);
    }

    public static Uri buildDeepLink(final Context context, final MainActivity.LaunchAction action,
                                    final String commandKey, final String commandValue)
    {
        // Example: for package "com.example.app", an action with value "v" and command pair
        // ("cmd", "x"), the result is the fixed scheme with that host and query "?<LaunchAction
        // key>=v&cmd=x".
        final Uri uri = Uri.parse(ScrambleUtilityCenter.buildApplicationBaseUri(context));
        final Uri.Builder builder = uri.buildUpon();
        if (action != null) {
            builder.appendQueryParameter(MainActivity.LaunchAction.getKey(), action.getValue());
        }
        // The command pair is added only when both key and value are non-null; a lone key or value
        // is dropped.
        if (commandKey != null && commandValue != null) {
            builder.appendQueryParameter(commandKey, commandValue);
        }
        return builder.build();
    }

    public static void deleteCachedGwfUserImage(Context context, long playerId) {
        // A null context or negative id does nothing.
        if (context != null && playerId >= 0) {
            // The GWF name ignores the size, so this removes "gwf-images/42" for player 42
            // whatever the size value.
            final String fileName = ScrambleUtilityCenter.PlayerImageSource.GWF.getPlayerTileImageFileName(String.valueOf(playerId), ScrambleUtilityCenter.getPlayerTileDefaultDesiredSize(context));
            Services.getImageCache().remove(fileName);
        }
    }

    public static int getPlayerTileDefaultDesiredSize(Context context) {
        // getDimension returns pixels for the current screen; the cast truncates any fraction.
        return (int)context.getResources().getDimension(R.dimen.facebook_profile_image_cache_dimension);
    }

    public static int getPlayerTileDefaultRoundingRadius(Context context) {
        return (int)context.getResources().getDimension(R.dimen.facebook_image_rounding_radius);
    }

    // Whether the user has a GWF image URL that is not a Facebook graph URL
    public static boolean canFetchGwfUserImage(WFUser user) {
        return user != null && !TextUtils.isEmpty(user.getGwfImageUrl()) && !user.getGwfImageUrl().contains(FACEBOOK_IMAGE_DOMAIN);
    }

    /**
     * Loads every InGameSound into one SoundEffectManager, keeping at most SOUND_LOAD_BATCH_SIZE
     * loads in flight at a time.
     */
    private static class LoadSoundsTask extends BackgroundTask<Void, Void> {
        private static final int SOUND_LOAD_BATCH_SIZE = 5;
        private final SoundEffectManager mSoundManager;
        private final Context mContext;

        /**
         * Fair, with one permit per in-flight load. A permit is taken before each load and
         * returned when SoundPool reports that sample loaded.
         */
        final Semaphore loadSemaphore = new Semaphore(SOUND_LOAD_BATCH_SIZE, true);

        public LoadSoundsTask(SoundEffectManager soundManager) {
            mSoundManager = soundManager;
            // The context is taken from the registered utility center when the task is created,
            // not when it runs.
            mContext = ManagerRegistry.getUtilityCenter().getContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The listener must be in place before the first load, or early completions would
            // never return their permits and the loop could block.
            addListener();
            for (InGameSound sound: InGameSound.values()) {
                try {
                    // If interrupted, the wait is abandoned and the load goes ahead without a
                    // permit.
                    loadSemaphore.acquire();
                } catch (InterruptedException e) {
                    //ignore
                }
                try {
                    sound.load(mSoundManager, mContext);
                } catch (Exception ignored) {
                    // A load that throws never triggers the completion listener, so its permit is
                    // returned here to keep the loop from stalling.
                    loadSemaphore.release();
                }
            }
            removeListener();
            return null;
        }

        private void addListener() {
            mSoundManager.getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Called once per finished sample, whatever its status, so failed loads also
                    // free a slot.
                    loadSemaphore.release();
                }
            });
        }

        private void removeListener() {
            mSoundManager.getSoundPool().setOnLoadCompleteListener(null);
        }
    }

    /**
     * Sounds played during a game. Each constant holds its raw resource and, after LoadSoundsTask
     * runs, the handle returned by SoundLoader.
     */
    public enum InGameSound {
        SoundSfxTilesEnter4(R.raw.sfx_tilesenter4),
        SoundSelect01(R.raw.select01),
        SoundSelect02(R.raw.select02),
        SoundSelect03(R.raw.select03),
        SoundSfxTallyLoop3_3(R.raw.sfx_tallyloop3_3),
        SoundSfxsNotAWord1(R.raw.sfxs_notaword1),
        SoundSelect04(R.raw.select04),
        SoundSelect05(R.raw.select05),
        SoundSelect06(R.raw.select06),
        SoundSelect07(R.raw.select07),
        SoundSfxAlreadyPlayedStringBass3(R.raw.sfx_alreadyplayed_stringbass3),
        SoundSfxClickFwd1_2(R.raw.sfx_clickfwd1_2),
        SoundSfxWordLengthGlisPop1(R.raw.sfx_wordlengthglispop_1),
        SoundSfxWordLengthGlisPop2(R.raw.sfx_wordlengthglispop_2),
        SoundSfxWordLengthGlisPop3(R.raw.sfx_wordlengthglispop_3),
        SoundSfxWordLengthGlisPop4(R.raw.sfx_wordlengthglispop_4),
        SoundSfxWordLengthGlisPop5(R.raw.sfx_wordlengthglispop_5),
        SoundSfxPowerupHintLightning(R.raw.sfx_powerup_hint_start1),
        SoundSfxPowerupHintFlameExtinguish1(R.raw.sfx_powerup_hint_flameextinguish1),
        SoundSfxTimeUp8_2(R.raw.sfx_timeup8_2),
        SoundSelect08(R.raw.select08),
        SoundSelect09(R.raw.select09),
        SoundSelect10(R.raw.select10),
        SoundSelect11(R.raw.select11),
        SoundSelect12(R.raw.select12),
        SoundVoxWordPlayed4_1Good(R.raw.vox_wordplayed4_1good),
        SoundVoxWordPlayed4_2Excellent(R.raw.vox_wordplayed4_2excellent),
        SoundVoxWordPlayed4_3Amazing(R.raw.vox_wordplayed4_3amazing),
        SoundVoxWordPlayed4_4Incredible(R.raw.vox_wordplayed4_4incredible),
        SoundVoxWordPlayed4_5Genius(R.raw.vox_wordplayed4_5genius),
        SoundVoxWordPlayed4_6Unbelievable(R.raw.vox_wordplayed4_6unbelieveable),
        SoundSfxTilesLeave2(R.raw.sfx_tilesleave2),
        SoundSfxHalfTime1(R.raw.sfx_halftime1),

        SoundSfxTimer4Countdown10(R.raw.sfx_timer4_countdown10),
        SoundSfxTimer4Countdown9(R.raw.sfx_timer4_countdown9),
        SoundSfxTimer4Countdown8(R.raw.sfx_timer4_countdown8),
        SoundSfxTimer4Countdown7(R.raw.sfx_timer4_countdown7),
        SoundSfxTimer4Countdown6(R.raw.sfx_timer4_countdown6),
        SoundSfxTimer4Countdown5(R.raw.sfx_timer4_countdown5),
        SoundSfxTimer4Countdown4(R.raw.sfx_timer4_countdown4),
        SoundSfxTimer4Countdown3(R.raw.sfx_timer4_countdown3),
        SoundSfxTimer4Countdown2(R.raw.sfx_timer4_countdown2),
        SoundSfxTimer4Countdown1(R.raw.sfx_timer4_countdown1),

        SoundSfxPowerupScramble5(R.raw.sfx_powerup_scramble5),
        SoundSfxPowerupTimeEnd(R.raw.sfx_powerup_time_end),
        SoundSfxPowerupTimeStart(R.raw.sfx_powerup_time_start),
        SoundSfxPowerupTimeStart2(R.raw.sfx_powerup_time_start2),
        SoundSfxPowerupVisionTally1(R.raw.sfx_powerup_visiontally1),
        SoundSfxPowerupVisionTally2(R.raw.sfx_powerup_visiontally2),
        SoundSfxPowerupVisionTally3(R.raw.sfx_powerup_visiontally3),
        SoundSfxPowerupVisionExtraTime4(R.raw.sfx_powerup_vision_extratime4),
        SoundSfxTimerReverse2(R.raw.sfx_swf_timer_reverse2),
        SoundSfxDailyChallengeComplete(R.raw.sfx_play_challenge_button);

        private final int mResId;
        /**
         * Shared by every user of the constant; each reload through registerGameboardSoundsAsync
         * replaces it.
         */
        private SoundHandle mSound;

        InGameSound(int resId) {
            mResId = resId;
        }

        public void load(SoundEffectManager soundManager, Context context) {
            // Calling this again overwrites the previous handle with one from the given manager.
            mSound = SoundLoader.load(soundManager, context, mResId);
        }

        /**
         * Does nothing until load has set a handle.
         */
        public void play() {
            if (mSound != null) {
                mSound.play();
            }
        }

        public void stop() {
            if (mSound != null) {
                mSound.stop();
            }
        }
    }

    /**
     * Builds cache file names for player tile images as the storage folder, a slash and the player
     * id.
     */
    public enum PlayerImageSource {
        Facebook("fb-images") {
            @Override
            public String getPlayerTileImageFileName(String playerId, int desiredSize) {
                // Adds the size to the base name. For example, player 42 at size 128 gives
                // "fb-images/42_128", so different sizes are cached separately.
                return new StringBuilder(super.getPlayerTileImageFileName(playerId, desiredSize))
                        .append('_')
                        .append(desiredSize)
                        .toString();
            }
        },
        GWF("gwf-images");

        private String mStoragePath;

        PlayerImageSource(String storagePath) {
            mStoragePath = storagePath;
        }

        /**
         * Base form used by GWF: "gwf-images/42" for player 42. desiredSize is ignored here.
         */
        public String getPlayerTileImageFileName(String playerId, int desiredSize) {
            return new StringBuilder(mStoragePath)
                    .append('/')
                    .append(playerId)
                    .toString();
        }
    }
}
