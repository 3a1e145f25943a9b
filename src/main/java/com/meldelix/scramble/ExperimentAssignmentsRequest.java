/*
 * Builds the JSON body that asks the experiment service which variants this user is assigned to.
 * The body carries the app, client, social-network and user ids, plus an attributes object: the
 * caller's map, the app version code and a days-since-last-match-of-the-day figure. It ends with a
 * fixed array naming every experiment to assign. The response JSON is passed through unchanged.
 * Sending goes through the inherited POST path.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Request for the user's experiment assignments.
 */
public class ExperimentAssignmentsRequest extends AbstractExperimentRequest {

    public ExperimentAssignmentsRequest(
            Context context, String url, String authToken, int appId, int clientId,
            String socialNetworkId, String userId, Map<String, String> attributes) {

        super(context, url, authToken, appId, clientId, socialNetworkId, userId, attributes);
    }

    @Override
    protected String buildBody() {

        JsonObject object = new JsonObject();

        // These four identity fields sit at the top level of the body. The attributes object sits
        // beside them.
        object.addProperty("appId", this.appId);
        object.addProperty("clientId", this.clientId);
        object.addProperty("snId", this.socialNetworkId);
        object.addProperty("userId", this.userId);

        JsonObject attributes = new JsonObject();
        // A null or empty attribute map adds nothing. Each entry is copied as a string property.
        if (!CollectionUtils.isEmpty(this.attributes)) {
            for (String key : this.attributes.keySet()) {
                attributes.addProperty(key, this.attributes.get(key));
            }
        }

        // Added after the caller's entries. A caller key with the same name is replaced, because
        // Gson's `JsonObject` keeps one value per key. This request sends the version code, while
        // `ExperimentEventRequest` sends the version name.
        attributes.addProperty(
                "request.custom.app_version",
                ScrambleApplication.getInstance().getVersionCode());

        // Days since the last match of the day; a negative last day is sent as is
        long lastDay = ManagerRegistry.getMatchOfTheDayManager().getLastDay();
        if (lastDay < 0) {
            attributes.addProperty(
                    "request.custom.last_motd",
                    lastDay);
        } else {
            // Dividing the offset-adjusted clock in milliseconds by 86,400,000 (milliseconds per
            // day) gives a whole day number, truncated. For example, 1,728,000,000,000 ms is day
            // 20000; with `lastDay` 19997 the value sent is 3. This subtraction treats `lastDay`
            // as a day number on the same scale.
            attributes.addProperty(
                    "request.custom.last_motd",
                    (ManagerRegistry.getTokenManager().getCurrentTimeWithOffset() / 86400000L) - lastDay);
        }

        object.add("attributes", attributes);

        // Each of the fifteen experiment names below has a matching case in `ExperimentConfig`'s
        // switch, which is where its handler is chosen. A name added here needs a case there too.
        JsonArray assignments = new JsonArray();

        JsonObject storeTicketPackages = new JsonObject();
        storeTicketPackages.addProperty("experiment", "SWF_Android_Mini_Store_Tickets");
        assignments.add(storeTicketPackages);

        JsonObject storeTokenPackages = new JsonObject();
        storeTokenPackages.addProperty("experiment", "SWF_Android_Mini_Store_Tokens");
        assignments.add(storeTokenPackages);

        JsonObject motd = new JsonObject();
        motd.addProperty("experiment", "wswf_eos_motd");
        assignments.add(motd);

        JsonObject rotd = new JsonObject();
        rotd.addProperty("experiment", "wswf_eos_rotd");
        assignments.add(rotd);

        JsonObject newGamesList = new JsonObject();
        newGamesList.addProperty("experiment", "swf_newgameslist");
        assignments.add(newGamesList);

        JsonObject wtebTest = new JsonObject();
        wtebTest.addProperty("experiment", "swf_w2e_boost");
        assignments.add(wtebTest);

        JsonObject postTurnUx = new JsonObject();
        postTurnUx.addProperty("experiment", "swf_post_turn_ux");
        assignments.add(postTurnUx);

        JsonObject freePvpPlayTest = new JsonObject();
        freePvpPlayTest.addProperty("experiment", "wswf_free_pvp_play");
        assignments.add(freePvpPlayTest);

        JsonObject defendingChampTest = new JsonObject();
        defendingChampTest.addProperty("experiment", "wswf_defending_champ");
        assignments.add(defendingChampTest);

        JsonObject escalatingStarterPackTest = new JsonObject();
        escalatingStarterPackTest.addProperty("experiment", "wswf_escalating_sp");
        assignments.add(escalatingStarterPackTest);

        JsonObject storePricingTest = new JsonObject();
        storePricingTest.addProperty("experiment", "wswf_ticket_reprice");
        assignments.add(storePricingTest);

        JsonObject tournamentLeaderboardBadedTest = new JsonObject();
        tournamentLeaderboardBadedTest.addProperty("experiment", "wswf_tournament_leaderboard_badge");
        assignments.add(tournamentLeaderboardBadedTest);

        JsonObject megaNudgeTest = new JsonObject();
        megaNudgeTest.addProperty("experiment", "wswf_mp_nudge");
        assignments.add(megaNudgeTest);

        JsonObject fastPlayTest = new JsonObject();
        fastPlayTest.addProperty("experiment", "swf_fast_play");
        assignments.add(fastPlayTest);

        JsonObject lapserTest = new JsonObject();
        lapserTest.addProperty("experiment", "wswf_lapser_motd");
        assignments.add(lapserTest);

        // The order of the array is the order in which the experiments are listed in the request.
        object.add("assignments", assignments);

        return object.toString();
    }

    @Override
    protected JsonObject parseJson(JsonObject jsonObject) {

        // The raw response is returned as-is; interpreting it is left to the caller.
        return jsonObject;
    }

}
