/*
 * Carries a game id for NudgeGameParameters, which builds a POST with no body to that game's nudge
 * path. The callback receives no value.
 */
package com.meldelix.scramble;

import android.content.Context;

public class NudgeGameCommand
    extends BaseRemoteServiceCommand<Void>
{
    final long gameId;
    
    public NudgeGameCommand(final Context context, final long gameId, final RemoteCallback<Void> remoteCallback) {
        super(context, remoteCallback);
        this.gameId = gameId;
    }
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new NudgeGameParameters(this);
    }
}
