/*
 * Base for web dialog completion handlers: onComplete sends a null exception to the subclass's
 * handleSuccess and any exception to handleError. The default handleError only cancels pending
 * profile work, and it does so only for a user cancellation when a context was given.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

public abstract class BaseDialogListener
    implements WebDialog.OnCompleteListener
{

    private static final String TAG;
    private Context context;

    /**
     * Leaves context null, so handleError never reaches the profile manager.
     */
    public BaseDialogListener()
    {
    }

    public BaseDialogListener(Context context1)
    {
        context = context1;
    }

    protected void handleError(FacebookException facebookexception)
    {
        if((facebookexception instanceof FacebookOperationCanceledException) && context != null)
            Services.getProfileManager().cancelPending(context);
    }

    public abstract void handleSuccess(Bundle bundle);

    @Override
    public void onComplete(Bundle bundle, FacebookException facebookexception)
    {
        if(facebookexception == null)
            handleSuccess(bundle);
        else
            handleError(facebookexception);
    }

    static 
    {
        TAG = BaseDialogListener.class.getSimpleName();
    }
}
