/*
 * Requests the player's game and network tokens and turns the JSON reply into a WFGwfToken. The
 * constructor stores gameId, and GwfTokenParameters reads it to build the GET URL. parseJson
 * passes the reply object to parseGwfToken.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFGwfToken;

public class GetGwfTokenRemoteServiceCommand extends BaseRemoteServiceCommand<WFGwfToken>
{
    /**
     * Stays -1 unless a caller passes an id. GwfTokenParameters adds coerce_game_id only when this
     * is zero or more.
     */
    int gameId = -1;

    @Override
    protected WFGwfToken parseJson(JsonObject json)
    {
        return parseGwfToken(json);
    }

    public GetGwfTokenRemoteServiceCommand(Context context, int gameId, RemoteCallback<WFGwfToken> callback)
    {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new GwfTokenParameters(this);
    }

    protected WFGwfToken parseGwfToken(JsonObject json)
    {
        // -1 stands for a reply that has no meldelix_player_id.
        long meldelixPlayerId = JsonUtils.getLongOr(json, "meldelix_player_id", -1);

        JsonObject gameTokenJson = JsonUtils.getJsonObject(json, "game_token");

        // These defaults are used when the nested object is absent. A reply without game_token
        // gives a null token and expiry -1, and network_token below is handled the same way.
        String gameToken = null;
        long gameTokenExpiry = -1L;

        if (gameTokenJson != null)
        {
            gameToken = JsonUtils.getStringOr(gameTokenJson, "token", null);
            gameTokenExpiry = JsonUtils.getLongOr(gameTokenJson, "expiry", -1L);
        }

        JsonObject networkTokenJson = JsonUtils.getJsonObject(json, "network_token");

        String networkToken = null;
        long networkTokenExpiry = -1L;

        if (networkTokenJson != null)
        {
            networkToken = JsonUtils.getStringOr(networkTokenJson, "token", null);
            networkTokenExpiry = JsonUtils.getLongOr(networkTokenJson, "expiry", -1L);
        }

        return new WFGwfToken(meldelixPlayerId, gameToken, gameTokenExpiry, networkToken, networkTokenExpiry);
    }
}
