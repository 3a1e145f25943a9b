/*
 * Describes the HTTP request of a BooleanResultCommand: a GET with no body, whose URL carries the
 * command's userId as user_id, answered with JSON.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * GET <url>?user_id=
 */
class BooleanResultParameters extends RemoteServiceRequest {
    final BooleanResultCommand command;

    BooleanResultParameters(final BooleanResultCommand command) {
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
        query.put("user_id", String.valueOf(command.userId));
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), command.url, query);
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
