/*
 * Holds the signed-in user's ID and a game token, fetches experiment assignments from a remote
 * service, and stores each known experiment's variant index and variables through WFAppConfig. One
 * process-wide instance is made by create. updateUser or refreshAssignments must set the user ID
 * and token before ensureVariants will fetch, and sendEvent drops events while no token is held.
 * Network work runs inline off the UI thread and is handed to EosRefreshTask or EosUpdateTask when
 * called on it. View and result events for the token and ticket store experiments carry the event
 * payload kept from the last assignment parse.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFGwfToken;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.EOSVariantsUpdatedEvent;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import de.greenrobot.event.EventBus;

public class EosManager {
    /**
     * Set by the first create call and returned by every later one; getInstance returns null until
     * then.
     */
    private static EosManager instance = null;
    private static SharedPreferences prefs = null;
    /**
     * Written by parseAssignments from each assignment's eventPayload and read by createEvent. An
     * empty or null value makes createEvent return no event for that currency.
     */
    private static String tokensPayload;
    private static String ticketsPayload;

    /**
     * Each field name matches an "experiment" string in the assignments response, and
     * parseAssignments maps those strings to these configs.
     */
    private static final ExperimentConfig MINI_STORE_TOKENS = new ExperimentConfig("SWF_Android_Mini_Store_Tokens", 0);
    private static final ExperimentConfig MINI_STORE_TICKETS = new ExperimentConfig("SWF_Android_Mini_Store_Tickets", 0);
    private static final ExperimentConfig EOS_MOTD = new ExperimentConfig("wswf_eos_motd", 0);
    private static final ExperimentConfig EOS_ROTD = new ExperimentConfig("wswf_eos_rotd", 0);
    private static final ExperimentConfig NEW_GAMES_LIST = new ExperimentConfig("swf_newgameslist", 0);
    private static final ExperimentConfig W2E_BOOST = new ExperimentConfig("swf_w2e_boost", 0);
    private static final ExperimentConfig POST_TURN_UX = new ExperimentConfig("swf_post_turn_ux", 0);
    private static final ExperimentConfig FREE_PVP_PLAY = new ExperimentConfig("wswf_free_pvp_play", 0);
    private static final ExperimentConfig DEFENDING_CHAMP = new ExperimentConfig("wswf_defending_champ", 0);
    private static final ExperimentConfig ESCALATING_SP = new ExperimentConfig("wswf_escalating_sp", 0);
    private static final ExperimentConfig TICKET_REPRICE = new ExperimentConfig("wswf_ticket_reprice", 0);
    private static final ExperimentConfig TOURNAMENT_LEADERBOARD_BADGE = new ExperimentConfig("wswf_tournament_leaderboard_badge", 0);
    private static final ExperimentConfig MP_NUDGE = new ExperimentConfig("wswf_mp_nudge", 0);
    private static final ExperimentConfig FAST_PLAY = new ExperimentConfig("swf_fast_play", 0);
    private static final ExperimentConfig LAPSER_MOTD = new ExperimentConfig("wswf_lapser_motd", 0);

    /**
     * Runs at class load, before any instance exists, so WFAppConfig.EXPERIMENTS holds all fifteen
     * configs keyed by field name.
     */
    static
    {
         registerExperiment(MINI_STORE_TOKENS);
         registerExperiment(MINI_STORE_TICKETS);
         registerExperiment(EOS_MOTD);
         registerExperiment(EOS_ROTD);
         registerExperiment(NEW_GAMES_LIST);
         registerExperiment(W2E_BOOST);
         registerExperiment(POST_TURN_UX);
         registerExperiment(FREE_PVP_PLAY);
         registerExperiment(DEFENDING_CHAMP);
         registerExperiment(ESCALATING_SP);
         registerExperiment(TOURNAMENT_LEADERBOARD_BADGE);
         registerExperiment(MP_NUDGE);
         registerExperiment(FAST_PLAY);
         registerExperiment(LAPSER_MOTD);
         registerExperiment(TICKET_REPRICE);
    }

    private final Context context;
    private final String baseUrl;
    private final int appId;
    private final int platformId;
    private final String snid;

    /**
     * Held in atomics because background tasks read and write them while callers on other threads
     * do the same.
     */
    private final AtomicReference<String> userId = new AtomicReference<String>();
    private final AtomicReference<String> gameToken = new AtomicReference<String>();
    /**
     * Each flag lets only one token fetch, or one variants fetch, run at a time; a second caller
     * returns at once instead of waiting.
     */
    private final AtomicBoolean tokenFetchInProgress = new AtomicBoolean(false);
    private final AtomicBoolean variantsFetchInProgress = new AtomicBoolean(false);

    private EosManager(Context context, String baseUrl, int appId, int platformId) {
        this.context = context;
        EosManager.prefs = this.context.getSharedPreferences("eos_manager", Context.MODE_PRIVATE);
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.platformId = platformId;
        this.snid = SocialUtil.SNID.GamesWithFriends.toString();
    }

    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static EosManager create(Context context, String baseUrl, int appId, int platformId) {
        if (instance == null) {
            instance = new EosManager(context, baseUrl, appId, platformId);
        }

        return instance;
    }

    public static EosManager getInstance() {
        return instance;
    }

    protected static void registerExperiment(WFAppConfig.Experiment experiment) {
        // A second experiment with the same field name replaces the earlier map entry.
        WFAppConfig.EXPERIMENTS.put(experiment.getFieldName(), experiment);
    }

    public String getGameToken() {
        return gameToken.get();
    }

    public boolean hasGameToken() {
        // An empty token counts as absent here, while refreshAssignments and ensureVariants only
        // test for null.
        return !TextUtils.isEmpty(getGameToken());
    }

    /**
     * The ZLive SSO network token authorizes the account requests until the next token fetch;
     * null clears it.
     */
    public void updateUserZliveToken(String token) {
        gameToken.set(token);
    }

    public boolean updateUser(WFUser user, boolean forceNetwork, boolean allowUi) {
        // A null user clears both identity values and the cached token, and reports success
        // without any fetch.
        if (user == null) {
            userId.set(null);
            gameToken.set(null);
            Services.getSessionManager().putString("PRBVENTQUEST", null);
            return true;
        }

        // The numeric user ID is kept as its decimal string, which is what the assignments and
        // event requests receive.
        userId.set(String.valueOf(user.getUserId()));
        return refreshAssignments(forceNetwork, allowUi);
    }

    /**
     * Fetches only when forced or when no token is held; it does not fetch variants itself. On the
     * UI thread it starts EosRefreshTask and returns true at once, so the result does not show
     * whether a token was obtained.
     */
    public boolean refreshAssignments(boolean forceNetwork, boolean allowUI) {
        boolean requiresFetch = forceNetwork || gameToken.get() == null;
        boolean dataLoaded = true;
        if (requiresFetch) {
            if (ThreadUtils.isCallingOnUiThread()) {
                new EosRefreshTask(this, forceNetwork, allowUI).executePooled();
            }
            else {
                dataLoaded = loadGameToken(forceNetwork, allowUI);
            }
        }
        return dataLoaded;
    }

    public void ensureVariants(boolean forceNetwork) {
        // A fetch happens only when EOS is enabled, when it is forced or any of the fifteen
        // configs is not yet loaded, and when both the token and the user ID are set. Otherwise
        // the call does nothing.
        if (ScrambleAppConfig.isEOSEnabled()
                && (forceNetwork || !MINI_STORE_TOKENS.isLoaded() || !MINI_STORE_TICKETS.isLoaded() || !EOS_MOTD.isLoaded()
                        || !EOS_ROTD.isLoaded() || !NEW_GAMES_LIST.isLoaded() || !W2E_BOOST.isLoaded() || !POST_TURN_UX.isLoaded()
                        || !FREE_PVP_PLAY.isLoaded() || !DEFENDING_CHAMP.isLoaded() || !ESCALATING_SP.isLoaded()
                        || !TOURNAMENT_LEADERBOARD_BADGE.isLoaded() || !MP_NUDGE.isLoaded() || !TICKET_REPRICE.isLoaded()
                        || !FAST_PLAY.isLoaded() || !LAPSER_MOTD.isLoaded())
                && (gameToken.get() != null) && (userId.get() != null)) {
            if (ThreadUtils.isCallingOnUiThread()) {
                new EosUpdateTask(this, forceNetwork).executePooled();
            }
            else {
                fetchVariants(forceNetwork);
            }
        }
    }

    /**
     * Returns whether a token is held afterwards. With a cached session token and no forcing, it
     * returns true without any network call.
     */
    final boolean loadGameToken(boolean forceNetwork, boolean allowUI) {
        String cachedToken = Services.getSessionManager().getString("PRBVENTQUEST", null);
        if (cachedToken != null) {
            gameToken.set(cachedToken);
            if (!forceNetwork) {
                return true;
            }
        }
        
        // If another fetch is already running, this returns false at once, even when a cached
        // token was just set above.
        if (!tokenFetchInProgress.getAndSet(true)) {
            // With UI allowed, up to three attempts: the first at once, the rest each after a 3000
            // ms delay.
            int attempts = allowUI ? 3 : 1;
            for (int i = 1; i <= attempts; i++) {
                long retryDelay = i > 1 ? 3000L : 0L;
                WFGwfToken wfToken = ManagerRegistry.getFriendsManager().getGwfToken(context, 109, retryDelay);

                // The first token received is stored both in memory and in the session, so the
                // next non-forced call can skip the network; later attempts are skipped.
                if (wfToken != null) {
                    gameToken.set(wfToken.getGameToken());
                    Services.getSessionManager().putString("PRBVENTQUEST", wfToken.getGameToken());
                    break;
                }
            }

            tokenFetchInProgress.set(false);

            // Under forceNetwork a cached token stays set when every attempt fails. For example,
            // with "abc" cached and three null results, the method still returns true.
            return gameToken.get() != null;
        }

        return false;
    }

    final void fetchVariants(final boolean forceNetwork) {
        // When a fetch is already running, this call returns without posting the update event.
        if (!variantsFetchInProgress.getAndSet(true)) {
            // The experiment service is the Meldelix API, read from the session as the other API calls read it.
            String url = Services.getSessionManager().getConfigValue("MeldelixApiUrl", baseUrl) + "/optimize/v3/assignments";
            // Uses the token and user ID current at this moment. A direct caller that skips
            // ensureVariants may pass nulls.
            ExperimentAssignmentsRequest exps = new ExperimentAssignmentsRequest(context, url, gameToken.get(), appId, platformId, snid, userId.get(), null);
            JsonObject response = exps.execute();
            parseAssignments(response);
            // The flag is cleared before the event is posted, so a listener can start another
            // fetch. The event is posted even when the response was null or carried an error, so
            // listeners must re-read the stored configs.
            variantsFetchInProgress.set(false);
            EventBus.getDefault().post(new EOSVariantsUpdatedEvent());
        }
    }

    /**
     * Ignores the whole response if it carries an "error" object or an empty "data" array. Each
     * item is parsed in its own try, so one malformed item is logged to Crashlytics and the rest
     * are still saved. The outer catch drops anything else silently.
     */
    private void parseAssignments(JsonObject response) {
        if (response == null) return;
        try {
            JsonArray array = JsonUtils.getJsonArray(response, "data");
            final JsonObject error = JsonUtils.getJsonObject(response, "error");
            if (error == null && array != null && array.size() > 0) {
                // Walking backwards means that when an experiment appears twice, the entry nearer
                // the start of the array is saved last and wins.
                for (int i=array.size()-1; i >= 0; i--) { // reverse order
                    try {
                        JsonObject item = array.get(i).getAsJsonObject();
                        String experiment = JsonUtils.getString(item, "experiment");
                        String eventPayload = JsonUtils.getString(item, "eventPayload");
                        String variant = JsonUtils.getString(item, "variant");
                        JsonObject vars = item.getAsJsonObject("variables");
                        if(TextUtils.isEmpty(variant))
                        {
                            // This name has no digits, so parseFirstInt turns it into variant
                            // index 0.
                            variant = "HOLDOUT_CHANNEL"; // Fallback when no variant is assigned.
                        }

                        // Experiment names not listed below are skipped. Only the two store
                        // experiments keep an event payload.
                        if ("SWF_Android_Mini_Store_Tokens".equals(experiment)) {
                            EosManager.tokensPayload = eventPayload;
                            saveExperiment(MINI_STORE_TOKENS, parseFirstInt(variant), vars);
                        }
                        else if ("SWF_Android_Mini_Store_Tickets".equals(experiment)) {
                            EosManager.ticketsPayload = eventPayload;
                            saveExperiment(MINI_STORE_TICKETS, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_eos_motd".equals(experiment)) {
                            saveExperiment(EOS_MOTD, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_eos_rotd".equals(experiment)) {
                            saveExperiment(EOS_ROTD, parseFirstInt(variant), vars);
                        }
                        else if ("swf_newgameslist".equals(experiment)) {
                            saveExperiment(EosManager.NEW_GAMES_LIST, parseFirstInt(variant), vars);
                        }
                        else if ("swf_w2e_boost".equals(experiment)) {
                            saveExperiment(W2E_BOOST, parseFirstInt(variant), vars);
                        }
                        else if ("swf_post_turn_ux".equals(experiment)) {
                            saveExperiment(POST_TURN_UX, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_free_pvp_play".equals(experiment)) {
                            saveExperiment(FREE_PVP_PLAY, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_defending_champ".equals(experiment)) {
                            saveExperiment(EosManager.DEFENDING_CHAMP, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_escalating_sp".equals(experiment)) {
                            saveExperiment(ESCALATING_SP, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_ticket_reprice".equals(experiment)) {
                            saveExperiment(TICKET_REPRICE, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_tournament_leaderboard_badge".equals(experiment)) {
                            saveExperiment(TOURNAMENT_LEADERBOARD_BADGE, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_mp_nudge".equals(experiment)) {
                            saveExperiment(MP_NUDGE, parseFirstInt(variant), vars);
                        }
                        else if ("swf_fast_play".equals(experiment)) {
                            saveExperiment(FAST_PLAY, parseFirstInt(variant), vars);
                        }
                        else if ("wswf_lapser_motd".equals(experiment)) {
                            saveExperiment(LAPSER_MOTD, parseFirstInt(variant), vars);
                        }
                    }
                    catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Requests the experiment by its field name and returns the variables of the given variant
     * index, or null when the response is missing or the path fails.
     */
    public JsonObject fetchExperiment(ExperimentConfig cfg, int variant) {
        // The experiment's field name is the endpoint under the experiment service's URL.
        String endpoint = cfg.getFieldName();
        ExperimentFetchRequest fetch = new ExperimentFetchRequest(context, endpoint);
        JsonObject response = fetch.execute();
        return extractVariables(response, variant);
    }

    public void saveExperiment(ExperimentConfig config, int variantIndex, JsonObject jsonObject) {
        // The config takes the variables first, then WFAppConfig stores the variant index for it.
        config.load(jsonObject);
        WFAppConfig.saveValue(config, variantIndex);
    }

    /**
     * Reads data.configuration.current.variants[variant].variables. An exception anywhere along
     * that path is logged to Crashlytics and null is returned.
     */
    public JsonObject extractVariables(JsonObject response, int variant) {
        if (response == null) return null;

        try {
            JsonArray variants = JsonUtils.getJsonArray(
                    JsonUtils.getJsonObject(
                            JsonUtils.getJsonObject(
                                    JsonUtils.getJsonObject(response, "data"),
                                    "configuration"),
                            "current"),
                    "variants");
            JsonObject v = JsonUtils.getJsonObjectAt(variants, variant);
            return JsonUtils.getJsonObject(v, "variables");
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    private void sendEvent(ExperimentEventRequest event) {
        // A null event comes from createEvent when EOS is off, the currency is neither tokens nor
        // tickets, or no payload has been received yet. Such events and any sent without a token
        // are dropped silently.
        if (event == null) {
            return;
        }

        if (gameToken.get() == null) {
            return;
        }

        new EosEventTask(this, event).executePooled();
    }

    public void logView(String src, String gameMode, String currency) {
        sendEvent(createEvent("view", src, gameMode, currency, null, null));
    }

    public void logResult(String src, String gameMode, String currency, String packageId, String offerId) {
        sendEvent(createEvent("result", src, gameMode, currency, packageId, offerId));
    }

    /**
     * Builds an event only for the "tokens" or "tickets" currency, and only after parseAssignments
     * has stored a non-empty payload for that experiment; otherwise returns null. The token and
     * user ID are taken at creation time.
     */
    public ExperimentEventRequest createEvent(String eventType, String src, String gameMode, String currency, String packageId, String offerId) {

        if (!ScrambleAppConfig.isEOSEnabled()) {
            return null;
        }

        ExperimentEventRequest event = null;
        String url = Services.getSessionManager().getConfigValue("MeldelixApiUrl", baseUrl) + "/optimize/v3/events";
        if (TextUtils.equals("tokens", currency)) {
            if (!TextUtils.isEmpty(tokensPayload)) {
                Map<String, String> params = buildEventParams(eventType, src, gameMode, currency, packageId, offerId);
                event = new ExperimentEventRequest(context, url, gameToken.get(), appId, platformId, snid, userId.get(), eventType, params, tokensPayload, "SWF_Android_Mini_Store_Tokens");
            }
        }
        else if (TextUtils.equals("tickets", currency)) {
            if (!TextUtils.isEmpty(ticketsPayload)) {
                Map<String, String> params = buildEventParams(eventType, src, gameMode, currency, packageId, offerId);
                event = new ExperimentEventRequest(context, url, gameToken.get(), appId, platformId, snid, userId.get(), eventType, params, ticketsPayload, "SWF_Android_Mini_Store_Tickets");
            }
        }
        return event;
    }

    /**
     * The source, game mode and currency are always present. The package ID and offer ID are added
     * only for "result" events, with the offer ID under the payload key. Null values are stored as
     * they are.
     */
    public Map<String,String> buildEventParams(String eventType, String src, String gameModeTypeStr, String currency, String packageId, String offerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request.custom.source", src);
        params.put("request.custom.game_mode", gameModeTypeStr);
        params.put("request.custom.currency", currency);
        if (TextUtils.equals("result", eventType)) {
            params.put("request.custom.package", packageId);
            params.put("request.custom.payload", offerId);
        }
        return params;
    }

    /* Variant index is the first number in the variant name, 0 if none. */
    private int parseFirstInt(String text) {
        // Runs of non-digits act as delimiters and a leading run is skipped, so "variant_3b" gives
        // 3. A number too large for an int fails hasNextInt and gives 0.
        Scanner s = new Scanner(text).useDelimiter("\\D+");
        int i = 0;
        if (s.hasNextInt()) {
            i = s.nextInt();
        }
        return i;
    }
}
