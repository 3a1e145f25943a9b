package com.meldelix.scramble.appmodel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PtuxMenuConfig;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cross promo apps parsed from server JSON and opens WWF or its store page.
 */
public class CrossPlayManager {

    public static final String CROSS_PROMO_NAME = "name";
    public static final String CROSS_PROMO_APP_ID = "app_id";
    public static final String CROSS_PROMO_URL_SCHEME = "url_scheme";
    /**
     * The key reads "number_of_moves" and fills mGameCount, which is separate from the size of the
     * games list.
     */
    public static final String CROSS_PROMO_NUMBER_OF_GAMES = "number_of_moves";
    public static final String CROSS_PROMO_GAME = "games";
    public static final String CROSS_PROMO_GAME_ID = "id";
    public static final String CROSS_PROMO_GAME_OPPONENT = "opponent";
    public static final String CROSS_PROMO_GAME_OPPONENT_ZID = "meldelix_account_id";
    /**
     * This is the same "id" key as CROSS_PROMO_GAME_ID, but it is read from the opponent object
     * rather than the game object.
     */
    public static final String CROSS_PROMO_GAME_OPPONENT_GWFID = "id";
    public static final String CROSS_PROMO_ZTRACK = "ztrack_ids";

    // Mapping from App Name to CrossPromoApp.
    private Map<String, CrossPromoApp> mApps = null;

    // Whether all cross promo apps should update game lists.
    private boolean mShouldUpdateGameList = false;
    // The list of WWF SKU IDs
    private List<String> mWWFAppIdSKUs;

    /**
     * The new SKU is added before the old one, so launchWWF tries the new package first.
     */
    public CrossPlayManager()
    {
        mWWFAppIdSKUs = new ArrayList<String>();
        mWWFAppIdSKUs.add(ScrambleAppConfig.getNewWWFSKU());
        mWWFAppIdSKUs.add(ScrambleAppConfig.getOldWWFSKU());
    }

    /**
     * Tokens remaining threshold from the post turn experiment config
     * @return the tokens remaining threshold
     */
    public int getTokensRemainingBarrier() {

        // The experiment variables are looked up again on every call and cast to PtuxMenuConfig.
        PtuxMenuConfig ptuxMenuConfig = (PtuxMenuConfig) ScrambleAppConfig.getEOSExperimentVariables("swf_post_turn_ux");
        return ptuxMenuConfig.getTokensRemaining();
    }

    /**
     * Games pending threshold from the post turn experiment config
     * @return the games pending threshold
     */
    public int getGamesPendingBarrier() {

        PtuxMenuConfig ptuxMenuConfig = (PtuxMenuConfig) ScrambleAppConfig.getEOSExperimentVariables("swf_post_turn_ux");
        return ptuxMenuConfig.getGamesPending();
    }

    /**
     * Get the cross promo app with the given name.
     * @param appName The name of the cross promo app
     * @return a CrossPromoApp object if the appName is valid, null otherwise.
     */
    public CrossPromoApp getApps(String appName) {
        if (mApps == null || !mApps.containsKey(appName)) return null;
        return mApps.get(appName);
    }

    /**
     * parse the given CrossPromoApps
     * @param crossPromoApp the given json to parse from
     */
    public void parseCrossPromoApps(JsonObject crossPromoApp) {
        // A null payload clears all apps. A payload without "cross_promo_bar_items" keeps the
        // previous map and update flag unchanged.
        if (crossPromoApp == null) {
            mApps = null;
            return;
        }

        JsonArray crossPromoAppsArray =  JsonUtils.getJsonArray(crossPromoApp, "cross_promo_bar_items");
        if (crossPromoAppsArray == null) return;

        // The whole map is replaced, and the one-shot update flag is raised for
        // shouldUpdateGameList.
        mApps = new HashMap<String, CrossPromoApp>();
        mShouldUpdateGameList = true;

        for (JsonElement crossPromoAppElement : crossPromoAppsArray) {
            if (crossPromoAppElement == null) continue;

            JsonObject crossPromoAppJson = crossPromoAppElement.getAsJsonObject();

            CrossPromoApp crossPromoAppItem = new CrossPromoApp();
            crossPromoAppItem.mUrlScheme = JsonUtils.getStringOrEmpty(crossPromoAppJson, CROSS_PROMO_URL_SCHEME);
            crossPromoAppItem.mName = JsonUtils.getStringOrEmpty(crossPromoAppJson, CROSS_PROMO_NAME);
            crossPromoAppItem.mGameCount = JsonUtils.getIntOrZero(crossPromoAppJson, CROSS_PROMO_NUMBER_OF_GAMES);
            crossPromoAppItem.mDefaultAppId = JsonUtils.getStringOrEmpty(crossPromoAppJson, CROSS_PROMO_APP_ID);
            // if the app name is WWF, add all wwf SKUs
            if (crossPromoAppItem.mName != null && crossPromoAppItem.mName.equals(ScrambleAppConfig.getCrossPlayAppName())){
                // The WWF entry shares the manager's SKU list instance. Other apps get an empty
                // list, so only the store fallback applies to them.
                crossPromoAppItem.mAppIdSKUs = mWWFAppIdSKUs;
            } else {
                crossPromoAppItem.mAppIdSKUs = new ArrayList<String>();
            }

            JsonArray crossPromoAppGames = JsonUtils.getJsonArray(crossPromoAppElement.getAsJsonObject(), CROSS_PROMO_GAME);
            for (JsonElement crossPromoAppGame : crossPromoAppGames != null ? crossPromoAppGames : new JsonArray()) {
                if (crossPromoAppGame == null) continue;

                CrossPromoGame appPromoGame = new CrossPromoGame();
                JsonObject gameOppoent = JsonUtils.getJsonObject(crossPromoAppGame.getAsJsonObject(), CROSS_PROMO_GAME_OPPONENT);
                // Games without an opponent object are dropped. Missing game or opponent ids are
                // read as 0.
                if (gameOppoent == null) continue;

                appPromoGame.mGameId = JsonUtils.getLongOrZero(crossPromoAppGame.getAsJsonObject(), CROSS_PROMO_GAME_ID);
                appPromoGame.mZid = JsonUtils.getLongOrZero(gameOppoent, CROSS_PROMO_GAME_OPPONENT_ZID);
                appPromoGame.mGwfid = JsonUtils.getLongOrZero(gameOppoent, CROSS_PROMO_GAME_OPPONENT_GWFID);

                crossPromoAppItem.mGames.add(appPromoGame);
            }

            // Apps are keyed by name, so a later entry with the same name replaces an earlier one.
            mApps.put(crossPromoAppItem.getName(), crossPromoAppItem);
        }
    }

    /**
     * If we need to update the game list of all instances of cross promo
     * @return true if we should update the gamelist of the cross promo apps.
     */
    public boolean shouldUpdateGameList() {
        // Returns true once per parse that built a map, then false until the next such parse.
        if (mShouldUpdateGameList) {
            mShouldUpdateGameList = false;
            return true;
        }
        return false;
    }

    public static void launchWWF()
    {
        PackageManager pm = ScrambleApplication.getInstance().getPackageManager();

        CrossPromoApp promoApp = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName());
        if (promoApp == null) return;
        String appIDToLaunch = promoApp.getAppId();

        /**
         * we need to iterate the WWF SKUs which user may use
         * to check if WWF has been installed.
         */
        for (String sku : promoApp.mAppIdSKUs) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is missing, which
                // moves the loop on to the next SKU.
                pm.getPackageInfo(sku, PackageManager.GET_META_DATA);
                Intent launchIntent = pm.getLaunchIntentForPackage(sku);
                ScrambleApplication.getInstance().startActivity(launchIntent);
                return;
            }
            // check next sku
            catch (PackageManager.NameNotFoundException e) {
            }
        }
        // if no WWF SKU installed, case with default game SKU
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appIDToLaunch));
            // NEW_TASK is needed because the intent is started from the application context rather
            // than an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ScrambleApplication.getInstance().startActivity(i);
        }
        // when the Google Play app is unavailable, redirect to web page
        catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appIDToLaunch));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ScrambleApplication.getInstance().startActivity(i);
        }
    }

    public class CrossPromoApp {

        String mName;
        String mUrlScheme;
        int mGameCount;
        /**
         * App id opened in the store when none of the SKUs is installed.
         */
        String mDefaultAppId;
        /**
         * Package names checked for an installed copy of the app.
         */
        List<String> mAppIdSKUs;
        List<CrossPromoGame> mGames;

        public CrossPromoApp() {
            this.mGames = new ArrayList<CrossPromoGame>();
        }

        /**
         * Returns the CrossPromoGame in idx 0 if there's at least one,
         * null if no games are available.
         * @return the first game, or null
         */
        public CrossPromoGame getFirstGame() {
            return (mGames.size() > 0) ? mGames.get(0) : null;
        }

        public List<CrossPromoGame> getGames() {
            return mGames;
        }

        public int getGameCount() {
            return mGameCount;
        }

        /**
         * This is the number of games beyond the first. For example, 3 games give 2 and an empty
         * list gives -1.
         */
        public int getExtraGameCount() {
            return (mGames.size() - 1);
        }

        public String getName() {
            return mName;
        }

        public String getAppId() {
            return mDefaultAppId;
        }

        public String getUrlScheme() {
            return mUrlScheme;
        }
    }

    public static class CrossPromoGame {

        long mGameId;
        long mZid;
        long mGwfid;

        public long getGameId() {
            return mGameId;
        }

        public long getZid() {
            return mZid;
        }

        public long getGwfid() {
            return mGwfid;
        }
    }
}
