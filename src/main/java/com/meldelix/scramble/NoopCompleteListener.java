/*
 * Web dialog listener that ignores every completion alike, whether success, cancellation or error;
 * use it where a dialog's result should have no effect.
 */
package com.meldelix.scramble;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class NoopCompleteListener
    implements WebDialog.OnCompleteListener
{

    final FacebookManager manager;

    NoopCompleteListener(FacebookManager facebookmanager)
    {
        manager = facebookmanager;
    }

    @Override
    public void onComplete(Bundle bundle, FacebookException facebookexception)
    {
    }
}
