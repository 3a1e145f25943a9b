/*
 * Runs a two-step friend load after a successful login. onSuccess fetches friends through an inner
 * callback, and that callback fetches invitable friends with the original callback on success. A
 * failure at either step goes to the original callback's onFailure, if one was given.
 */
package com.meldelix.scramble;

import android.content.Context;

class ChainedSuccessCallback
    implements LoginResultCallback
{

    final FacebookManager manager;
    final Context context;
    final LoginResultCallback callback;

    ChainedSuccessCallback(FacebookManager facebookmanager, Context context1, LoginResultCallback loginresultcallback)
    {
        manager = facebookmanager;
        context = context1;
        callback = loginresultcallback;
    }

    @Override
    public void onFailure()
    {
        if(callback != null)
            callback.onFailure();
    }

    @Override
    public void onSuccess()
    {
        manager.fetchFriends(context, new ChainedSuccessInnerCallback(this));
    }
}
