/*
 * Describes the contact-matching request: a POST to users/matching_contacts on the session's
 * server URL, tagged with the game type. It carries the JSON body built by MatchingContactsRequest
 * and expects a JSON array of users back.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST users/matching_contacts with {"emails":[...],"phone_numbers":[...]}.
 */
class MatchingContactsParameters extends RemoteServiceRequest {
    final MatchingContactsRequest command;

    MatchingContactsParameters(final MatchingContactsRequest command) {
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
        // The server base is the session's ServerUrl setting, with a localhost default when none
        // is stored.
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "users/matching_contacts", query);
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        return command.buildBody();
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSONArray;
    }
}
