/*
 * Holds the merge target's user id plus the login, password and token that MergeUserParameters
 * sends. The request expects no response body, so the callback is typed Void.
 */
package com.meldelix.scramble;

import android.content.Context;

public class MergeUserCommand
    extends BaseRemoteServiceCommand<Void>
{
    final long userId;
    final String login;
    final String password;
    final String token;
    
    public MergeUserCommand(final Context context, final long userId, final String login, final String password, final String token, final RemoteCallback<Void> remoteCallback) {
        super(context, remoteCallback);
        this.userId = userId;
        this.login = login;
        this.password = password;
        this.token = token;
    }
    
    @Override
    protected RemoteServiceRequest getParameters() {
        return new MergeUserParameters(this);
    }
}
