/*
 * Builds a POST to "inventory_items/use" for UseInventoryItemCommand. All of its data travels in
 * the query string and there is no request body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

/**
 * POST: inventory_items/use with parameters
 */
class UseInventoryItemParameters extends RemoteServiceRequest {
    final UseInventoryItemCommand command;

    UseInventoryItemParameters(UseInventoryItemCommand command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        Map<String, String> extraParams = new HashMap<String, String>();
        // if this is offline mode, use offline mode param. otherwise use the game id param
        if (command.gameId > 0) {
            extraParams.put("game_id", Long.toString(command.gameId));
        } else {
            extraParams.put("offline_game", "true");
        }

        extraParams.put("product_identifier", command.productIdentifier);

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "inventory_items/use", extraParams);
    }

    @Override
    public BodyType getRequestBodyType() {
        // With BodyType.None and a null body, the POST carries nothing beyond the query built in
        // getUrl.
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
