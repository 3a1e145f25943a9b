/*
 * Finishes SessionListener's friend fetch. Success marks permissions as skipped and notifies the
 * parent's listener; failure passes false to FacebookManager.notifyResult.
 */
package com.meldelix.scramble;

class SessionLoginCallback
    implements LoginResultCallback
{

    final SessionListener parent;

    SessionLoginCallback(SessionListener sessionlistener)
    {
        parent = sessionlistener;
    }

    @Override
    public void onFailure()
    {
        FacebookManager.notifyResult(parent.listener, false);
    }

    @Override
    public void onSuccess()
    {
        parent.manager.permissionsSkipped = true;
        if(parent.listener != null)
            parent.listener.onSuccess();
    }
}
