/*
 * Base for requests whose JSON response is a single user. parseJson delegates to parseUser, which
 * subclasses may override and which by default calls WFUser.parseUser.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

public abstract class UserRequest extends BaseRemoteServiceCommand<WFUser>
{
    @Override
    protected WFUser parseJson(JsonObject jsonObject)
    {
        return parseUser(jsonObject);
    }

    protected UserRequest(final Context context, final RemoteCallback callback)
	{
        super(context, callback);
    }

    protected WFUser parseUser(JsonObject jsonObject)
    {
        return WFUser.parseUser(jsonObject);
    }
}
