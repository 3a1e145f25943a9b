/*
 * Session status callback that reports a session opening as a web dialog completion, so dialog
 * listeners can also handle session open requests.
 */
package com.meldelix.scramble;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

class SessionStatusCallback
    implements Session.StatusCallback
{

    final FacebookManager manager;
    final WebDialog.OnCompleteListener listener;
    final Session.OpenRequest request;

    SessionStatusCallback(FacebookManager facebookmanager, WebDialog.OnCompleteListener oncompletelistener, Session.OpenRequest openrequest)
    {
        manager = facebookmanager;
        listener = oncompletelistener;
        request = openrequest;
    }

    @Override
    public void call(Session session, SessionState sessionstate, Exception exception)
    {
        // An open session hands over its authorization bundle. The callback is then detached from
        // both the open request and the active session, so later state changes are not reported
        // again.
        if(session.isOpened())
        {
            Bundle bundle = session.getAuthorizationBundle();
            listener.onComplete(bundle, null);
            request.setCallback(null);
            Session.getActiveSession().removeCallback(this);
        } else
        if(exception != null)
        {
            // Non-open states without an exception are ignored. A plain exception is wrapped in a
            // FacebookException to fit the listener.
            if(exception instanceof FacebookException)
                listener.onComplete(null, (FacebookException)exception);
            else
                listener.onComplete(null, new FacebookException(exception));
        }
    }
}
