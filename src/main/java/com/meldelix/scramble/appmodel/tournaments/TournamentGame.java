/*
 * Builds a WFGame from tournament game JSON, tagged with the TournamentMode creation type and the
 * current time as its date, and adds the tournament id and a zero-based round.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.Date;

public class TournamentGame extends WFGame {
    public int mRound;

    public long mTournamentId;

    public TournamentGame(long tournamentId, JsonObject JSON) {
        super(JsonUtils.getLong(JSON, "id"), new Date(), JsonUtils.getLong(JSON, "created_by_id"),
                JsonUtils.getLong(JSON, "opponent_id"), null, false, false, 0, 0,
                JsonUtils.getJsonStringOr(JSON, "client_data_storage", null), null, 0,
                WFGame.WFGameCreationType.TournamentMode.name(), 0);
        this.mRound = -1;

        this.mTournamentId = tournamentId;

        // A one-based round of 3 becomes 2 and 0 stays 0, while a missing round stays -1.
        this.mRound = JsonUtils.getIntOr(JSON, "round", -1);
        if (this.mRound >= 0) {
            this.mRound = Math.max(this.mRound - 1, 0);
        }
    }
}
