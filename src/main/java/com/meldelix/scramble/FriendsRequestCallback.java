/*
 * Callback for the friends Graph request. An error clears the manager's fetchInProgress flag and
 * reports failure. A good response goes to a FriendsParseTask started with executePooled, which
 * stores the friends and reports the outcome.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;

class FriendsRequestCallback
    implements Request.Callback
{

    final FacebookManager manager;
    final LoginResultCallback callback;
    final Context context;

    FriendsRequestCallback(FacebookManager facebookmanager, LoginResultCallback loginresultcallback, Context context1)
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
            (new FriendsParseTask(this, response)).executePooled(new Void[0]);
        }
    }
}
