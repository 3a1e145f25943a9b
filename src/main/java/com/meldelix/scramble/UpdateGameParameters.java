/*
 * Builds the PUT request for UpdateGameCommand, combining game_type with the command's parameters
 * in the query and sending the stored JSON as the body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * PUT: update with the given JSON body
 */
class UpdateGameParameters extends RemoteServiceRequest {
    final UpdateGameCommand command;

    UpdateGameParameters(UpdateGameCommand command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_type", command.getGameType());
        // putAll runs after game_type, so a caller key "game_type" replaces it. HashMap.putAll
        // throws NullPointerException when command.params is null.
        params.putAll(command.params);

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "update", params);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // The JSON string is sent exactly as stored; it is not built or checked here.
        return command.body;
    }

    @Override
    public BodyType getResponseBodyType() {
        // BodyType.None for the response matches UpdateGameCommand, which has no parsing of its
        // own.
        return BodyType.None;
    }
}
