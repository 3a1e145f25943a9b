/*
 * Builds the call for SendKeyRequest: a POST with no body that carries all its parameters in the
 * query string, and whose JSON reply SendKeyRequest.parseJson reads.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST send_keys?type=&action=&user=
 */
class SendKeyParameters extends RemoteServiceRequest {
    final SendKeyRequest command;

    SendKeyParameters(final SendKeyRequest command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        // type and action are always put, even when null, while data and user go through
        // putIfNotNull.
        Map<String, String> query = new HashMap<String, String>();
        query.put("type", command.type);
        query.put("action", command.action);
        command.putIfNotNull(query, "data", command.data);
        command.putIfNotNull(query, "user", command.user);
        // The base URL comes from the session's "ServerUrl" setting, with a local default when
        // that setting is absent.
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "send_keys", query);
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
