/*
 * Describes the HTTP request of an EnergyUseRequest: a POST without a body whose URL carries the
 * game type and the spent energy count as query parameters, and whose reply is read as JSON.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST user_data/use_energy with the token count in the query.
 */
class EnergyUseParams extends RemoteServiceRequest {
    final EnergyUseRequest command;

    EnergyUseParams(final EnergyUseRequest command) {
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
        query.put("energy", String.valueOf(command.energy));
        // The base comes from the session's ServerUrl entry, with a localhost address when none is
        // stored.
        return command.buildUrl(Services.getSessionManager().getString("ServerUrl", "http://localhost"), "user_data/use_energy", query);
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
