/*
 * Turns the fields of the wrapped CreateGameRequest into the request's URL and JSON body. The base
 * URL is the session's ServerUrl value, with a localhost address as the default.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST games: opponent (or matchmaking) in the query, {"game_data":"..."} as the body.
 */
class CreateGameParameters extends RemoteServiceRequest {
    final CreateGameRequest command;

    CreateGameParameters(final CreateGameRequest command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        Map<String, String> query = new HashMap<String, String>();
        query.put("game_type", command.getGameType());
        // createType holds the opponent's user id: 42 gives opponent_id=42, and -1 asks for
        // matchmaking instead.
        if (command.createType >= 0) {
            query.put("opponent_id", String.valueOf(command.createType));
        } else {
            query.put("matchmaking", "true");
        }
        // create_type is sent only when the request has a creation type.
        if (command.getCreationType() != null) {
            query.put("create_type", command.getCreationType().toString());
        }
        // A HashMap keeps no fixed order, so the query pairs may reach buildUrl in any order.
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "games", query);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        return JsonUtils.toJson(java.util.Collections.singletonMap("game_data", command.createValue));
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSON;
    }
}
