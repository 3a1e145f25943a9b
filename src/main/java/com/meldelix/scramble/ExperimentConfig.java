/*
 * Ties one named experiment to the handler that stores its settings, and records whether the last
 * load succeeded. The constructor chooses the handler by exact experiment name. `load` passes the
 * experiment's JSON to that handler and keeps its success result. Callers can read the handler
 * back to query the saved settings.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

public class ExperimentConfig extends WFAppConfig.Experiment {

    private boolean loaded = false;
    private JsonCallback handler = null;

    public ExperimentConfig(String name, Integer index) {
        super(name, index);

        // Matching is exact and case-sensitive. A name with no case leaves `handler` null, so
        // `load` is only usable for the names listed here.
        switch (name) {
            case "swf_newgameslist":
            case "wswf_tournament_leaderboard_badge":
            case "swf_fast_play":
                handler = new AlwaysValidConfig();
                break;

            case "SWF_Android_Mini_Store_Tickets":
            case "SWF_Android_Mini_Store_Tokens":
                // Passing the name gives the tickets and tokens experiments separate storage keys.
                handler = new PackageListConfig(name);
                break;

            case "wswf_eos_motd":
                handler = new MotdConfig();
                break;

            case "wswf_eos_rotd":
                handler = new RotdConfig();
                break;

            case "swf_post_turn_ux":
                handler = new PtuxMenuConfig();
                break;

            case "swf_w2e_boost":
                handler = new WtebConfig();
                break;

            case "wswf_free_pvp_play":
                handler = new FprPowerUpConfig();
                break;

            case "wswf_defending_champ":
                handler = new DefendingChampConfig();
                break;

            case "wswf_lapser_motd":
                handler = new LapserConfig();
                break;

            case "wswf_escalating_sp":
                handler = new EscalatingStarterPackConfig();
                break;

            case "wswf_mp_nudge":
                handler = new MegaNudgeConfig();
                break;

            case "wswf_ticket_reprice":
                handler = new TicketPricingConfig();
                break;
        }
    }

    /**
     * False until `load` is called. It is also false after the most recent `load` failed.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public JsonCallback getHandler() {
        return handler;
    }

    public void load(JsonObject json) {
        // Each call overwrites the flag. A failed reload after an earlier success therefore leaves
        // the experiment marked not loaded.
        loaded = this.handler.handle(json);
    }
}
