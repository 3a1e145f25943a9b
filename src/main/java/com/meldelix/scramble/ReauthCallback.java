/*
 * Continues an auth flow once the session is re-established. Success asks the manager to request
 * the user friends permission with the same activity, listener and dialog flag. Failure drops the
 * current user and passes false to FacebookManager.notifyResult.
 */
package com.meldelix.scramble;

import android.app.Activity;

class ReauthCallback
    implements LoginResultCallback
{

    final FacebookManager manager;
    final Activity activity;
    final AuthCallback listener;
    final boolean showDialog;

    ReauthCallback(FacebookManager facebookmanager, Activity activity1, AuthCallback authcallback, boolean flag)
    {
        manager = facebookmanager;
        activity = activity1;
        listener = authcallback;
        showDialog = flag;
    }

    @Override
    public void onFailure()
    {
        manager.currentUser = null;
        FacebookManager.notifyResult(listener, false);
    }

    @Override
    public void onSuccess()
    {
        manager.requestUserFriendsPermission(activity, listener, showDialog);
    }
}
