/*
 * Boolean callback that routes a permission check outcome. False continues the permission flow
 * with the stored activity, listener, dialog flag and permission list, and true goes straight to
 * loading friends for the listener.
 */
package com.meldelix.scramble;

import android.app.Activity;

import java.util.List;

class AuthResultListener
    implements BooleanCallback
{

    final FacebookManager manager;
    final Activity activity;
    final AuthCallback listener;
    final boolean showDialog;
    final List permissions;

    AuthResultListener(FacebookManager facebookmanager, Activity activity1, AuthCallback authcallback, boolean flag, List list)
    {
        manager = facebookmanager;
        activity = activity1;
        listener = authcallback;
        showDialog = flag;
        permissions = list;
    }

    @Override
    public void onResult(boolean flag)
    {
        // False is what PermissionCheckCallback reports when the request failed or any required
        // permission is missing.
        if(!flag)
            manager.continueWithPermissions(activity, listener, showDialog, permissions);
        else
            manager.loadFriends(activity, listener);
    }
}
