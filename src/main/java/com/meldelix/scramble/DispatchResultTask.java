/*
 * Runs on the UI thread for UiThreadCallback.dispatchResult and turns the error flag into
 * onSuccess or onFailure on the wrapped delegate.
 */
package com.meldelix.scramble;

class DispatchResultTask implements Runnable {
    final UiThreadCallback dispatcher;
    final boolean failed;

    DispatchResultTask(UiThreadCallback owner, boolean isError) {
        this.dispatcher = owner;
        this.failed = isError;
    }

    public void run() {

        // The delegate is null when tryFacebookLogin requests the refresh, so both branches check
        // it.
        if (!failed) {
            if (dispatcher.delegate != null) {
                dispatcher.delegate.onSuccess();
            }
        } else {
            if (dispatcher.delegate != null) {
                dispatcher.delegate.onFailure();
            }
        }
    }
}
