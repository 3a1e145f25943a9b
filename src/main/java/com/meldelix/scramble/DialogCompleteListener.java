/*
 * Dialog listener that maps a dialog's outcome onto a LoginResultCallback, and uses the
 * BundleCallback and CancelableCallback forms when the callback implements them.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

class DialogCompleteListener extends BaseDialogListener
{

    final FacebookManager manager;
    final LoginResultCallback callback;

    DialogCompleteListener(FacebookManager facebookmanager, Context context, LoginResultCallback loginresultcallback)
    {
        super(context);
        manager = facebookmanager;
        callback = loginresultcallback;
    }

    @Override
    public void handleSuccess(Bundle bundle)
    {
        // An empty bundle counts as a cancellation: a completed dialog that returns zero keys
        // reaches onCancel or onFailure, never onSuccess.
        if(bundle.size() != 0)
        {
            if(callback instanceof BundleCallback)
                ((BundleCallback)callback).onBundleResult(bundle);
            else
                callback.onSuccess();
        } else
        {
            handleError(new FacebookOperationCanceledException());
        }
    }

    @Override
    protected void handleError(FacebookException facebookexception)
    {
        // The base class may cancel pending profile work first. After that, callback is used
        // without a null check, so it must be set.
        super.handleError(facebookexception);
        // A cancellation goes to onCancel only for a CancelableCallback. Every other error, and a
        // cancellation on a plain callback, ends in onFailure.
        if((facebookexception instanceof FacebookOperationCanceledException) && (callback instanceof CancelableCallback))
            ((CancelableCallback)callback).onCancel();
        else
            callback.onFailure();
    }
}
