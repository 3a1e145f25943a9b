/*
 * Second stage of ChainedSuccessCallback, run once friends are fetched. It reuses the parent's
 * manager, context and callback, so the caller's callback gets the invitable friends result or
 * this stage's failure.
 */
package com.meldelix.scramble;

class ChainedSuccessInnerCallback
    implements LoginResultCallback
{

    final ChainedSuccessCallback parent;

    ChainedSuccessInnerCallback(ChainedSuccessCallback chainedsuccesscallback)
    {
        parent = chainedsuccesscallback;
    }

    @Override
    public void onFailure()
    {
        if(parent.callback != null)
            parent.callback.onFailure();
    }

    @Override
    public void onSuccess()
    {
        parent.manager.fetchInvitableFriends(parent.context, parent.callback);
    }
}
