/*
 * Request callback that looks for an OAuth error carried in the body of a response that has no SDK
 * error. When it finds one, it expires the manager's session with an OAuthRetryCallback, which
 * leads to a failure toast.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;
import org.json.JSONObject;

class OAuthErrorHandler
    implements Request.Callback
{

    final FacebookManager manager;
    final Context context;

    OAuthErrorHandler(FacebookManager facebookmanager, Context context1)
    {
        manager = facebookmanager;
        context = context1;
    }

    @Override
    public void onCompleted(Response response)
    {
        FacebookRequestError facebookrequesterror = response.getError();
        try
        {
            if(facebookrequesterror == null)
            {
                JSONObject jsonobject = response.getGraphObject().getInnerJSONObject();
                // Only a body such as {"error":{"type":"OAuthException"}} triggers expiry. Other
                // error types, responses with an SDK error, and malformed error JSON leave the
                // session untouched, since the JSONException is swallowed.
                if(jsonobject.has("error"))
                {
                    JSONObject jsonobject1 = jsonobject.getJSONObject("error");
                    if(jsonobject1.has("type") && "OAuthException".equals(jsonobject1.getString("type")))
                        manager.expireSession(context, new OAuthRetryCallback(this));
                }
            }
        }
        catch(JSONException jsonexception) { }
    }
}
