/*
 * Describes the config fetch for MapResultCommand: a GET of the application's config URL with no
 * request body, and a reply read as a JSON object.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * GET the config JSON at the config URL.
 */
class MapResultParameters extends RemoteServiceRequest {
    final MapResultCommand command;

    MapResultParameters(final MapResultCommand command) {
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

        // The URL comes whole from ScrambleApplication, with no game_type or other query added.
        return ScrambleApplication.getInstance().getConfigUrl();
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
