/*
 * Holds the sync cursors and poll type that SyncGamesParameters reads to GET "games". It adds a
 * poll_type request header on top of the inherited headers and asks the unauthorized-error hook
 * not to clear the signed-in user.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFRemoteServicePollType;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;

import java.net.HttpURLConnection;
import java.util.Date;

public class SyncGamesCommand extends SyncRequest {
    /**
     * since is sent as games_since in ISO form unless pollType is EmptyDB.
     */
    Date since;
    long movesSince;
    long chatMessagesSince;
    WFRemoteServicePollType pollType;
    /**
     * SyncGamesParameters sends "observe" only when this is 0 or more, so a negative value means
     * no game is observed.
     */
    long observeId;

    public SyncGamesCommand(Context context, long currentUserId, Date since, long movesSince, long chatMessagesSince,
                            WFRemoteServicePollType pollType, long observeId,
                            final RemoteCallback<WFRemoteServiceSyncResult> callback) {
        super(context, callback, currentUserId);
        this.since = since;
        this.movesSince = movesSince;
        this.chatMessagesSince = chatMessagesSince;
        this.pollType = pollType;
        this.observeId = observeId;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new SyncGamesParameters(this);
    }

    @Override
    protected void addCustomHeaders(HttpURLConnection request) {
        // The inherited headers are applied first; poll_type is then added next to them.
        super.addCustomHeaders(request);

        // Any poll type other than EmptyDB, Game and Load falls through to "timer". pollType must
        // be non-null, because a switch on a null enum throws NullPointerException.
        String pollTypeStr = "timer";
        switch (pollType) {
            case EmptyDB:
                pollTypeStr = "empty_db";
                break;
            case Game:
                pollTypeStr = "poll";
                break;
            case Load:
                pollTypeStr = "load";
                break;
            default:
                break;
        }

        request.setRequestProperty("poll_type", pollTypeStr);
    }

    @Override
    protected boolean shouldClearSessionOnUnauthorized() {
        // Returning false means an UnauthorizedAccess result is still reported through onError by
        // the hook's caller, but the authenticated user is kept.
        return false; // keep session
    }

}
