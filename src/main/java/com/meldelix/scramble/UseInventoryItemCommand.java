/*
 * Asks the server to use one inventory item, identified by product, in a game or offline.
 * UseInventoryItemParameters builds the request, and any reply that parses completes the callback
 * with true.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

public class UseInventoryItemCommand extends BaseRemoteServiceCommand {
    final String productIdentifier;
    final long gameId;

    @Override
    protected Object parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    /**
     * A gameId of 0 or less is sent as an offline-game request instead of a game id.
     */
    public UseInventoryItemCommand(Context context, String productIdentifier, long gameId, RemoteCallback<Boolean> listener) {
        super(context, listener);
        this.productIdentifier = productIdentifier;
        this.gameId = gameId;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new UseInventoryItemParameters(this);
    }

    protected Boolean parseResponse(final JsonObject json) {
        return true;
    }

}
