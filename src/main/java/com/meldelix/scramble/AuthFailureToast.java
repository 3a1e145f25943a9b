/*
 * Runnable that shows a long toast with the Facebook auth failure text. It reaches a context
 * through OAuthRetryCallback's OAuthErrorHandler parent, and it shows the toast on the application
 * context.
 */
package com.meldelix.scramble;

import android.widget.Toast;

import com.meldelix.scramble.paid.R;

class AuthFailureToast
    implements Runnable
{

    final OAuthRetryCallback parent;

    AuthFailureToast(OAuthRetryCallback oauthretrycallback)
    {
        parent = oauthretrycallback;
    }

    @Override
    public void run()
    {
        Toast.makeText(parent.parent.context.getApplicationContext(), parent.parent.context.getString(R.string.txt_facebook_auth_failure), Toast.LENGTH_LONG).show();
    }
}
