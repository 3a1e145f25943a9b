/*
 * Describes the user lookup by id: a GET of users/matching_users on the session's server URL, with
 * the game type and a comma-joined id list in the query, expecting a JSON array of users.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * GET users/matching_users?ids=1,2 (or gwf_ids=...).
 */
class MatchingGwfUsersParameters extends RemoteServiceRequest {
    final MatchingGwfUsersRequest command;

    MatchingGwfUsersParameters(final MatchingGwfUsersRequest command) {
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
        // The flag only picks the parameter name: ids 5 and 9 are sent as gwf_ids=5,9 when gwfIds
        // is set and as ids=5,9 otherwise, in the collection's iteration order.
        query.put(command.gwfIds ? "gwf_ids" : "ids", android.text.TextUtils.join(",", command.userIds));
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "users/matching_users", query);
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
        return BodyType.JSONArray;
    }
}
