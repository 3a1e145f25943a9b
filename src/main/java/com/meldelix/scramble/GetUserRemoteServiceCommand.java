/*
 * Requests one user by name or by id. Each constructor sets one lookup key and leaves the other
 * unset, and UserRequestParameters sends only the key that was set.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;

public class GetUserRemoteServiceCommand extends UserRequest
{

    final long userId;
    final String userName;

    public GetUserRemoteServiceCommand(Context appContext, String userName,
                                       RemoteCallback<WFUser> callback)
    {
        super(appContext, callback);
        // -1 keeps the id out of the query, because UserRequestParameters adds id only when it is
        // positive.
        this.userId = -1;
        this.userName = userName;
    }

    public GetUserRemoteServiceCommand(Context appContext, long userId,
                                       RemoteCallback<WFUser> callback)
    {
        super(appContext, callback);
        this.userId = userId;
        this.userName = null;
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new UserRequestParameters(this);
    }
}
