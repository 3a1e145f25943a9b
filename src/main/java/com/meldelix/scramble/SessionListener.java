/*
 * Permission listener that fetches friends when allowed and finishes through SessionLoginCallback.
 * When denied, it skips the fetch and passes true to FacebookManager.notifyResult.
 */
package com.meldelix.scramble;

import android.app.Activity;

class SessionListener
    implements PermissionListener
{

    final FacebookManager manager;
    final Activity activity;
    final AuthCallback listener;

    SessionListener(FacebookManager facebookmanager, Activity activity1, AuthCallback authcallback)
    {
        manager = facebookmanager;
        activity = activity1;
        listener = authcallback;
    }

    @Override
    public void onAllowed()
    {
        manager.fetchFriends(activity, new SessionLoginCallback(this));
    }

    @Override
    public void onDenied()
    {
        FacebookManager.notifyResult(listener, true);
    }
}
