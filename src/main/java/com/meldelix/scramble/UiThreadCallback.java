package com.meldelix.scramble;

import com.meldelix.toybox.utils.ThreadUtils;

/**
 * On success refreshes the Facebook user, then reports the result on the UI thread.
 */
final class UiThreadCallback implements LoginResultCallback {
    final LoginResultCallback delegate;

    /**
     * The delegate may be null.
     */
    UiThreadCallback(LoginResultCallback cb) {
        this.delegate = cb;
    }

    @Override
    public void onSuccess() {
        // The Facebook user is refreshed first, so the delegate hears success only once that
        // refresh completes.
        ThreadUtils.runOnUiThread(new RefreshFacebookTask(this));
    }

    @Override
    public void onFailure() {
        this.dispatchResult(true);
    }

    final void dispatchResult(final boolean isError) {
        ThreadUtils.runOnUiThread(new DispatchResultTask(this, isError));
    }
}
