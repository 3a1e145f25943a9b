package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFGame;

/**
 * Creates a game against the user createType, or against a random opponent when createType is
 * negative. createValue is the serialized game data. The reply is the new game.
 */
public class CreateGameRequest extends GameRequest {
    final long createType;
    final String createValue;

    public CreateGameRequest(Context context, long currentUserId, long createType, String createValue, RemoteCallback<WFGame> callback) {
        super(context, callback, currentUserId);
        this.createType = createType;
        this.createValue = createValue;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new CreateGameParameters(this);
    }
}
