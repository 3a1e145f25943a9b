/*
 * Describes the HTTP request a GameSyncRequest sends for one game: a GET with no body that expects
 * a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * GET games/<id>: the game in a "games" array, as the games sync sends it.
 */
class GameSyncParameters extends RemoteServiceRequest {
    final GameSyncRequest command;

    GameSyncParameters(final GameSyncRequest command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> query = new HashMap<String, String>();
        query.put("game_type", command.getGameType());
        // The base URL comes from the session's ServerUrl setting, or localhost if none is stored.
        // The path is games/ plus the game id, for example games/42 for id 42, and game_type is
        // the only query parameter.
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "games/" + command.gameId, query);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.None;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSON;
    }
}
