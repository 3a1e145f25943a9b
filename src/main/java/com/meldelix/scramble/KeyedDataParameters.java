/*
 * Builds the HTTP request for KeyedDataCommand: a POST to user_data on the session's ServerUrl,
 * with the game type and the command's values in the query, its body sent as JSON, and no response
 * body expected.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST user_data with the values in the query and an optional JSON body.
 */
class KeyedDataParameters extends RemoteServiceRequest {
    final KeyedDataCommand command;

    KeyedDataParameters(final KeyedDataCommand command) {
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
        // values may be null, which leaves only game_type; a value keyed game_type would replace
        // the one put above, since putAll overwrites.
        if (command.values != null) {
            query.putAll(command.values);
        }
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "user_data", query);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        return command.body;
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.None;
    }
}
