/*
 * Describes the social account attach: a POST to users/attach_social_network on the session's
 * server URL. The game type and the network go in the query, the command's tokens go in a JSON
 * body, and a JSON object is expected back.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST users/attach_social_network?network=... with {"tokens":[...]}.
 */
class MatchingGoogleUsersParameters extends RemoteServiceRequest {
    final MatchingGoogleUsersRequest command;

    MatchingGoogleUsersParameters(final MatchingGoogleUsersRequest command) {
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
        query.put("network", command.network);
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "users/attach_social_network", query);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // singletonMap wraps the list under a single key, so tokens [t1, t2] are serialized as
        // {"tokens":["t1","t2"]}.
        return JsonUtils.toJson(java.util.Collections.singletonMap("tokens", command.tokens));
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSON;
    }
}
