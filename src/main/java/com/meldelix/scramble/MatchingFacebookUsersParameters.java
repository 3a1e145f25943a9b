/*
 * Describes the Facebook lookup: a GET of users/matching_facebook on the session's server URL,
 * with the game type and all ids joined into one query value, expecting a JSON array of users.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * GET users/matching_facebook?facebook_ids=1,2,...
 */
class MatchingFacebookUsersParameters extends RemoteServiceRequest {
    final MatchingFacebookUsersRequest command;

    MatchingFacebookUsersParameters(final MatchingFacebookUsersRequest command) {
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
        // TextUtils.join puts commas between the ids with no spaces, e.g. {"11","22"} becomes
        // 11,22; an empty array gives an empty value.
        query.put("facebook_ids", android.text.TextUtils.join(",", command.facebookIds));
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "users/matching_facebook", query);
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
