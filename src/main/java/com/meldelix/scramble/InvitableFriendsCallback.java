/*
 * Callback for the invitable friends Graph request, built like FriendsRequestCallback. An error
 * clears fetchInProgress and reports failure, and a good response goes to an
 * InvitableFriendsParseTask through executePooled, which stores the list and reports the outcome.
 */
package com.meldelix.scramble;

import com.facebook.Request;
import com.facebook.Response;

class InvitableFriendsCallback
    implements Request.Callback
{

    final FacebookManager manager;
    final LoginResultCallback callback;

    InvitableFriendsCallback(FacebookManager facebookmanager, LoginResultCallback loginresultcallback)
    {
        manager = facebookmanager;
        callback = loginresultcallback;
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
            (new InvitableFriendsParseTask(this, response)).executePooled(new Void[0]);
        }
    }
}
