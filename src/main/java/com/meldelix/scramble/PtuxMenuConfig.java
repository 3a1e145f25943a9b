/*
 * Stores menu positions and games list counts received as JSON into WFAppConfig, and turns the
 * stored positions into an ordered list of menu names. handle writes every value; getPtuxOrder
 * hands this object to MenuOrderBuilder, which reads the six position fields, leaves out negative
 * ones and sorts the rest.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

import java.util.List;

public class PtuxMenuConfig extends JsonCallback {
    /**
     * Before the first handle call all six positions default to 0, so they share one TreeMap key
     * in MenuOrderBuilder and only the last recorded name, "wwf", survives.
     */
    WFAppConfig.ConfigValue<Integer> yourMovePosition = new WFAppConfig.ConfigValue<Integer>("PtuxYourMovePosition", 0);
    WFAppConfig.ConfigValue<Integer> motdPosition = new WFAppConfig.ConfigValue<Integer>("PtuxMotdPosition", 0);
    WFAppConfig.ConfigValue<Integer> createGamePosition = new WFAppConfig.ConfigValue<Integer>("PtuxCreateGamePosition", 0);
    WFAppConfig.ConfigValue<Integer> dailyChallengePosition = new WFAppConfig.ConfigValue<Integer>("PtuxDailyChallengePosition", 0);
    WFAppConfig.ConfigValue<Integer> tournamentPosition = new WFAppConfig.ConfigValue<Integer>("PtuxTournamentPosition", 0);
    WFAppConfig.ConfigValue<Integer> crossPlayPosition = new WFAppConfig.ConfigValue<Integer>("PtuxCrossPlayPosition", 0);

    private WFAppConfig.ConfigValue<Integer> tokensRemaining = new WFAppConfig.ConfigValue<Integer>("GamesListNumberOfTokensRemaining", 0);
    private WFAppConfig.ConfigValue<Integer> gamesPending = new WFAppConfig.ConfigValue<Integer>("GamesListNumberOfGamesPending", 0);


    public PtuxMenuConfig() {
    }

    /**
     * Stores the menu positions (received one-based, saved zero-based) and the games list counts.
     * @return true if the JsonObject was applied properly.
     */
    @Override
    public boolean handle(JsonObject object) {
        try {
            // A missing key reads as 0 and is saved as -1, which drops that entry from the menu;
            // e.g. {"your_move":1,"motd":3} saves 0 and 2 for those and -1 for the other four,
            // giving [your_move, motd].
            WFAppConfig.saveValue(yourMovePosition, JsonUtils.getIntOrZero(object, "your_move") - 1);
            WFAppConfig.saveValue(motdPosition, JsonUtils.getIntOrZero(object, "motd") - 1);
            WFAppConfig.saveValue(createGamePosition, JsonUtils.getIntOrZero(object, "create_game") - 1);
            WFAppConfig.saveValue(dailyChallengePosition, JsonUtils.getIntOrZero(object, "daily_challenge") - 1);
            WFAppConfig.saveValue(tournamentPosition, JsonUtils.getIntOrZero(object, "tournament") - 1);
            WFAppConfig.saveValue(crossPlayPosition, JsonUtils.getIntOrZero(object, "wwf") - 1);
            // The counts are stored as received, with no shift.
            WFAppConfig.saveValue(tokensRemaining, JsonUtils.getIntOrZero(object, "token_balance"));
            WFAppConfig.saveValue(gamesPending, JsonUtils.getIntOrZero(object, "pending_moves"));
            return true;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        // Saves done before an exception stay stored, so a failed call can leave some values new
        // and others old.
        return false;
    }

    public int getTokensRemaining() {
        return WFAppConfig.getInt(tokensRemaining);
    }

    public int getGamesPending() {
        return WFAppConfig.getInt(gamesPending);
    }

    /**
     * A new builder is made per call, so the order reflects the positions saved at that moment.
     */
    public List<String> getPtuxOrder() {
        MenuOrderBuilder builder = new MenuOrderBuilder(this);
        return builder.getOrderedNames();
    }
}
