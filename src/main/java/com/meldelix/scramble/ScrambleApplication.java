/*
 * Sets up app-wide services when the process starts, and exposes the build's identity, server
 * addresses and store links to the rest of the app. onCreate records the static instance, starts
 * counting started activities and copies server settings into the session. It then creates caches,
 * toggles, analytics, settings, login, crash reporting and push registration in a fixed order, and
 * finally launches a start-up task. Server addresses come from a private preferences file with a
 * local default, and the other URLs are built from the main address.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.ui.ads.SWFAdManager;
import com.meldelix.scramble.ui.game.sprites.BoardType;

import java.util.Properties;

/**
 * The application: holds the app-wide settings (server addresses, SKU, versions) and runs the
 * start-up initialisation of the centers, managers and SDKs.
 */
public class ScrambleApplication extends Application {

    /**
     * Tag used for the debug logs of the analytics session listener.
     */
    private static final String LOG_TAG = ScrambleApplication.class.getSimpleName();

    /**
     * Preferences holding the server settings. Each address defaults to this machine; a run or
     * test that starts the server stand-in elsewhere writes the address here before start-up.
     */
    public static final String SERVER_SETTINGS = "server_settings";
    public static final String SETTING_SERVER_URL = "ServerUrl";
    public static final String SETTING_EOS_SERVER_URL = "EosServerUrl";
    public static final String SETTING_CONFIG_URL = "ConfigUrl";
    public static final String SETTING_ZOOM_HOST = "ZoomServerAddress";
    public static final String SETTING_ZOOM_PORT = "ZoomServerPort";
    /**
     * Fallback used when the preferences hold no server address; the EOS and config addresses and
     * the support and policy pages derive from it unless set separately.
     */
    private static final String LOCAL_SERVER = "http://127.0.0.1:8080";

    /**
     * A preferences file separate from the server settings, holding the install-registration flag
     * and the last user action time.
     */
    private static final String APP_PREFS = "scramble_application";
    private static final String PREF_LAST_USER_ACTION = "last_user_action_time";
    private static final String PREF_INSTALL_REFERRER = "install_referrer_registered";

    private static final int MELDELIX_APP_ID = 5003751;
    private static final String GAME_TYPE = "scramble";
    private static final String BUILD_NUMBER = "1";
    private static final String BASE_VERSION = "1.0";
    private static final String FACEBOOK_APP_ID = "0";
    private static final String FACEBOOK_PERMISSIONS = "email,user_friends";
    private static final String HELPSHIFT_DOMAIN = "localhost";

    /**
     * Set in onCreate; static callers such as pauseApp rely on it, so they must run after the
     * application has been created.
     */
    private static ScrambleApplication sInstance;
    /**
     * Created lazily and then shared by every caller of getAdManager.
     */
    private static SWFAdManager sAdManager;

    /** Filled in by the install tracker's Adjust setup. */
    public String adjustAppToken = "";

    private GooglePlusHelper mGooglePlusHelper;
    /**
     * Goes up on each activity start and down on each stop, so a value above zero means some
     * activity is started.
     */
    private int mStartedActivities;

    /** Where the app was installed from. */
    public enum InstallationSource {
        GooglePlayStore, AmazonAppstore
    }

    /** The store build this app is. */
    public enum AppSku {
        /**
         * The qualifier is empty for the free build of the first store and names the store and
         * paid variant for the others.
         */
        GooglePlayFree(InstallationSource.GooglePlayStore, ""),
        GooglePlayPaid(InstallationSource.GooglePlayStore, ".paid"),
        AmazonAppstoreFree(InstallationSource.AmazonAppstore, ".amazon"),
        AmazonAppstorePaid(InstallationSource.AmazonAppstore, ".amazon.paid");

        private final InstallationSource mInstallationSource;
        private final String mQualifier;

        AppSku(InstallationSource installationSource, String qualifier) {
            mInstallationSource = installationSource;
            mQualifier = qualifier;
        }

        public InstallationSource getInstallationSource() {
            return mInstallationSource;
        }

        public String getAppSkuQualifierString() {
            return mQualifier;
        }

        /** The store name AdColony takes in its client options. */
        public String getAdColonyId() {
            // Any source other than the Amazon store maps to the Google value.
            return mInstallationSource == InstallationSource.AmazonAppstore ? "amazon" : "google";
        }
    }

    public static ScrambleApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run by the initialisers below can already reach getInstance.
        sInstance = this;

        // Registered before any activity can start, so no start is missed by the count.
        registerActivityLifecycleCallbacks(new RunningActivityCounter());

        // Runs before the managers are created, so their commands find the server values in the
        // session.
        applyServerSettings();

        BitmapCache.getInstance(this);
        SoundManager.getInstance(this);
        NotificationHelper.getInstance();
        FeatureToggles.initialize(this, null, null);
        // Both the EOS manager and the utility center get the same app id as the analytics init
        // below.
        EosManager.create(this, getEosServerUrl(), getMeldelixAppId(), 1);
        ManagerRegistry.getUtilityCenter().init(this, getPackageName(), getServerAddress(),
                String.valueOf(getMeldelixAppId()), getGameType());

        // AuthSession reads its unset-id sentinel from the analytics instance, so that exists first.
        StatsEventManager.getInstance();
        StatsEventManager.init(this, new AnalyticsSessionLog(), getMeldelixAppId(), getMeldelixAppId(),
                getVersionName(), getServerAddress(), ManagerRegistry.getAuthSession());
        LeanplumManager.initInstance(this);
        ManagerRegistry.getSettingsManager().initialize(this, getLeanplumProdKey(), HELPSHIFT_DOMAIN,
                String.valueOf(getMeldelixAppId()), getBuildNumber());
        FacebookManager.initialize(this, FACEBOOK_APP_ID, FACEBOOK_PERMISSIONS);
        ZLiveSSOManager.init(this);
        ManagerRegistry.initSoloModeHelper(this);
        mGooglePlusHelper = new GooglePlusHelper();
        // Starts the crash reporter with a listener bound to this application.
        new CrashlyticsCore.Builder().listener(new CrashReportListener(this)).build().start(this);
        // Registers for one push service only: the first available check wins, and a device with
        // neither registers nothing.
        if (GcmAvailabilityChecker.isGcmAvailable(this)) {
            C2dmRegistrar.registerC2dmIfNeeded(this, getVersionCode());
        } else if (AmazonPushChecker.isAmazonPushAvailable(this)) {
            AdmRegistrar.registerAdmIfNeeded(this, getVersionCode());
        }
        // Launched last, once every manager above exists.
        new StartupTask(this).execute();
    }

    /** Hands the server settings to the session, where the commands read them. */
    void applyServerSettings() {
        Services.getSessionManager().putString("ServerUrl", getServerAddress());
        Services.getSessionManager().putString("GameType", getGameType());
        Services.getSessionManager().putString("MeldelixApiUrl", getEosServerUrl());
        Services.getSessionManager().putString("LeaderboardsUrl", getServerAddress());
        // The analytics endpoint also gets the main server address, not the EOS one.
        StatsEventManager.getInstance().endpointUrl = getServerAddress();
    }

    /** Counts started activities, so isRunning tells whether the app is in the foreground. */
    private class RunningActivityCounter implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { mStartedActivities++; }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { mStartedActivities--; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /** The analytics event store's session marks, logged. */
    private static class AnalyticsSessionLog implements PlaybackListener {
        @Override public void onStart() { Log.d(LOG_TAG, "analytics started"); }
        @Override public void onStop() { Log.d(LOG_TAG, "analytics session started"); }
        @Override public void onReset() { Log.d(LOG_TAG, "analytics session ended"); }
    }

    // ---- ads

    public static synchronized SWFAdManager getAdManager() {
        // Synchronized, so concurrent first calls still create only one manager, built from empty
        // properties.
        if (sAdManager == null) {
            sAdManager = new SWFAdManager(new Properties());
        }
        return sAdManager;
    }

    /** Starts the ad manager unless the user owns the no-ads item. */
    public void showAds(Activity activity) {
        // The no-ads item is checked on every call, so after that purchase later calls start
        // nothing.
        if (!ManagerRegistry.getInventoryCenter().hasNoAds()) {
            // isProduction always returns false here, so the ad manager always receives 1.
            getAdManager().start(activity, getApplicationName(), getAppSku(), getVersionName(),
                    String.valueOf(getMeldelixAppId()), isProduction() ? 0 : 1,
                    ManagerRegistry.getUserCenter().getCurrentUserSafe());
        }
    }

    /**
     * Stops the game list's syncing while a game or bracket is up; cancelBackgroundSync also stops
     * the background alarm.
     */
    public static void pauseApp(boolean cancelBackgroundSync) {
        ManagerRegistry.getGameCenter().pause();
        if (cancelBackgroundSync) {
            // Uses sInstance as the context, so onCreate must have run first.
            WFSyncServiceManager.getInstance().cancelSyncInBackground(sInstance);
        }
    }

    /** Resumes syncing, unless stayPaused (a tournament game returns to its still-open bracket). */
    public static void resumeApp(boolean stayPaused) {
        if (!stayPaused) {
            ManagerRegistry.getGameCenter().resume();
        }
    }

    public static String getFacebookPermissions() {
        return FACEBOOK_PERMISSIONS;
    }

    // ---- app identity

    public String getApplicationName() {
        return getString(getApplicationInfo().labelRes);
    }

    public String getVersionName() {
        return AppInfoHelper.getVersionName(this);
    }

    public int getVersionCode() {
        return AppInfoHelper.getVersionCode(this);
    }

    public String getBuildNumber() {
        return BUILD_NUMBER;
    }

    public String getBaseVersion() {
        return BASE_VERSION;
    }

    public AppSku getAppSku() {
        return ScrambleSettings.appSku;
    }

    public GooglePlusHelper getBillingHelper() {
        return mGooglePlusHelper;
    }

    public GooglePlusHelper getGooglePlusHelper() {
        return mGooglePlusHelper;
    }

    public int getMeldelixAppId() {
        return MELDELIX_APP_ID;
    }

    public String getGameType() {
        return GAME_TYPE;
    }

    public boolean isProduction() {
        return false;
    }

    public boolean isRunning() {
        return mStartedActivities > 0;
    }

    // ---- addresses

    private SharedPreferences getServerSettings() {
        return getSharedPreferences(SERVER_SETTINGS, Context.MODE_PRIVATE);
    }

    public String getServerAddress() {
        // Read from preferences on each call; the session copy written by applyServerSettings is
        // taken only at start-up.
        return getServerSettings().getString(SETTING_SERVER_URL, LOCAL_SERVER);
    }

    public String getEosServerUrl() {
        // Falls back to the main address, which in turn falls back to the local default, so an
        // unset EOS address follows a changed server address.
        return getServerSettings().getString(SETTING_EOS_SERVER_URL, getServerAddress());
    }

    public String getConfigUrl() {
        // Without its own setting, the config URL is the main address with /config.json appended.
        return getServerSettings().getString(SETTING_CONFIG_URL, getServerAddress() + "/config.json");
    }

    public String getNetworkAccountEndpoint() {
        return "sessions/create";
    }

    public String getZoomServerAddress() {
        return getServerSettings().getString(SETTING_ZOOM_HOST, "127.0.0.1");
    }

    public int getZoomServerPort() {
        // The port is read with getInt, so the setting must be stored as an int; otherwise the
        // preferences lookup throws a ClassCastException.
        return getServerSettings().getInt(SETTING_ZOOM_PORT, 8081);
    }

    public String getPasswordsUrl() {
        return getServerAddress() + "/passwords/new";
    }

    public String getTermsOfServiceUrl() {
        return getServerAddress() + "/terms";
    }

    public String getPrivacyPolicyUrl() {
        return getServerAddress() + "/privacy";
    }

    public String getStoreUrl() {
        // Chooses the store scheme by the sku's installation source; a Google Play sku gives the
        // market details scheme followed by this package name.
        return (getAppSku().getInstallationSource() == InstallationSource.AmazonAppstore
                ? "amzn://apps/android?p=" : "market://details?id=") + getPackageName();
    }

    /** forced: the upgrade is required; the store page opens the same either way. */
    public String getUpgradeUrl(boolean forced) {
        return getStoreUrl();
    }

    // ---- push and analytics keys

    public String getPushSenderId() {
        return "";
    }

    public String getPushRegistrationId() {
        WFUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        // Chooses the id by the sku's store, not by which push service the device registered with.
        return getAppSku().getInstallationSource() == InstallationSource.AmazonAppstore
                ? prefs.getADMRegistrationId() : prefs.getC2dmRegistrationId();
    }

    /** True when pushes reach this device, so the game list need not poll. */
    public boolean isStoreReferrerAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so either one gives false.
        return !TextUtils.isEmpty(getPushRegistrationId());
    }

    public String getNotificationTitle() {
        return getApplicationName();
    }

    public String getLeanplumAppId() {
        return "";
    }

    public String getLeanplumProdKey() {
        return "";
    }

    /** Registers the install with the install tracker once. */
    public void registerInstallReferrer() {
        SharedPreferences prefs = getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // The flag makes tracking happen once per install; it is written after trackOpen and saved
        // asynchronously through apply.
        if (!prefs.getBoolean(PREF_INSTALL_REFERRER, false)) {
            ManagerRegistry.getInstallTracker().trackOpen();
            prefs.edit().putBoolean(PREF_INSTALL_REFERRER, true).apply();
        }
    }

    public void resetLastUserActionTimeForAppload() {
        // Stores the current wall-clock time in milliseconds under the last-action key.
        getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit()
                .putLong(PREF_LAST_USER_ACTION, System.currentTimeMillis()).apply();
    }

    // ---- navigation helpers

    public void showSupportPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getServerAddress() + "/support"));
        // NEW_TASK is needed because the context passed in may be the application rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * When setResult, returns gm's game id to the caller with RESULT_OK. Returns whether a game
     * was handed back, so the caller opens it.
     */
    public boolean setResultWithGame(Activity activity, boolean setResult, GameManager gm) {
        // Returns false without touching the activity result when told not to set it or when there
        // is no game.
        if (!setResult || gm == null) {
            return false;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("gameId", gm.getGameId()));
        return true;
    }

    // ---- start-up statistics (StartupTask)

    void logMinutesSinceLastMove() {
        WFMove lastMove = ManagerRegistry.getGameCenter().getLastMoveByUser(ManagerRegistry.getUserCenter().getCurrentUserId());
        // Logs nothing when the user has no move or the move has no creation time.
        if (lastMove != null && lastMove.getCreatedAt() != null) {
            // Integer division rounds down, so a move made 150 seconds ago counts as 2 minutes.
            long minutes = (System.currentTimeMillis() - lastMove.getCreatedAt().getTime()) / 60000L;
            Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.SESSION_STATS, ScrambleAnalytics.ZtKingdom.STARTED,
                    ScrambleAnalytics.ZtPhylum.MINUTES_SINCE_LAST_MOVE, null, null, null, minutes, null);
        }
    }

    void logSkuStats() {
        // Records the sku name, store name, package name and version with a count of 1.
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.SKU, getAppSku().name(),
                getAppSku().getInstallationSource().name(), getPackageName(), null, null, 1L, getVersionName());
    }

    void logBoardType() {
        // The board type's enum name is lowercased before it is recorded.
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.SESSION_STATS, ScrambleAnalytics.ZtKingdom.GAME_BOARD,
                BoardType.getCurrentType(this).name().toLowerCase(), null, null, null, 1L, null);
    }
}
