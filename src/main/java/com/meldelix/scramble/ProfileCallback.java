/*
 * Callback for the profile Graph request. An error clears fetchInProgress and reports failure;
 * otherwise the manager's processProfileResponse continues with the same context and callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;

class ProfileCallback
    implements Request.Callback
{

    final FacebookManager manager;
    final LoginResultCallback callback;
    final Context context;

    ProfileCallback(FacebookManager facebookmanager, LoginResultCallback loginresultcallback, Context context1)
    {
        manager = facebookmanager;
        callback = loginresultcallback;
        context = context1;
    }

    @Override
    public void onCompleted(Response response)
    {
        if(response.getError() != null)
        {
            manager.fetchInProgress = false;
            if(callback != null)
                callback.onFailure();
        } else
        {
            // On this path fetchInProgress stays set.
            manager.processProfileResponse(context, response, callback);
        }
    }
}
