/*
 * Finishes a logout request. Whatever the response, it closes the active session and clears its
 * tokens if the session is still open, then clears the manager's stored session and current user.
 * Only after that does it report the response's error state to the optional callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

class FacebookLogoutRequestCallback
    implements Request.Callback
{

    final FacebookManager manager;
    final Context context;
    final LoginResultCallback callback;

    FacebookLogoutRequestCallback(FacebookManager facebookmanager, Context context1, LoginResultCallback loginresultcallback)
    {
        manager = facebookmanager;
        context = context1;
        callback = loginresultcallback;
    }

    @Override
    public void onCompleted(Response response)
    {
        Session session = Session.getActiveSession();
        if(!session.isClosed())
            session.closeAndClearTokenInformation();
        manager.clearSession(context);
        manager.currentUser = null;
        // Local state is cleared by now, so onFailure signals a request error even though the user
        // is already logged out locally.
        if(callback != null)
            if(response.getError() != null)
                callback.onFailure();
            else
                callback.onSuccess();
    }
}
