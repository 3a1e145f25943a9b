/*
 * When run, fails the given callback with ValidationError, using the general error title string
 * from the stored context as the message; the callback is used without a null check.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.paid.R;

class ValidationErrorRunnable implements Runnable {
    final Context context;
    final WFCallback pCallback;
    final ScrambleUserCenter userCenter;

    ValidationErrorRunnable(ScrambleUserCenter userCenter, WFCallback callback, Context context) {
        this.userCenter = userCenter;
        this.pCallback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        this.pCallback.onError(WFAppModelErrorCode.ValidationError, this.context.getString(R.string.error_message_general_title));
    }
}
