/*
 * Finishes an auth flow after friends load. Success marks permissions as skipped on the manager
 * before telling the listener, and failure passes false to FacebookManager.notifyResult.
 */
package com.meldelix.scramble;

class FriendsLoadCallback
    implements LoginResultCallback
{

    final FacebookManager manager;
    final AuthCallback listener;

    FriendsLoadCallback(FacebookManager facebookmanager, AuthCallback authcallback)
    {
        manager = facebookmanager;
        listener = authcallback;
    }

    @Override
    public void onFailure()
    {
        FacebookManager.notifyResult(listener, false);
    }

    @Override
    public void onSuccess()
    {
        manager.permissionsSkipped = true;
        if(listener != null)
            listener.onSuccess();
    }
}
