/*
 * Outcome of expiring a session after an OAuth error. Success shows AuthFailureToast through
 * ThreadUtils.runOnUiThread, and failure does nothing.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.ThreadUtils;

class OAuthRetryCallback
    implements LoginResultCallback
{

    final OAuthErrorHandler parent;

    OAuthRetryCallback(OAuthErrorHandler oautherrorhandler)
    {
        parent = oautherrorhandler;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onSuccess()
    {
        ThreadUtils.runOnUiThread(new AuthFailureToast(this));
    }
}
