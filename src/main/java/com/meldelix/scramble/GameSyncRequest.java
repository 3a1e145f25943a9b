package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;

/**
 * Fetches one game with its moves and chat messages; the reply is read like a games sync.
 */
public class GameSyncRequest extends SyncRequest {
    final long gameId;

    public GameSyncRequest(Context context, long currentUserId, long gameId, RemoteCallback<WFRemoteServiceSyncResult> callback) {
        super(context, callback, currentUserId);
        this.gameId = gameId;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new GameSyncParameters(this);
    }
}
