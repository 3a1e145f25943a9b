/*
 * When run, fails the given callback with PasswordNotSet and the localized empty-password message
 * for an email change, resolved from the stored context. The callback must be non-null because it
 * is called without a check.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.paid.R;

class PasswordNotSetRunnable implements Runnable {
    final Context context;
    final WFCallback pCallback;
    final ScrambleUserCenter userCenter;

    PasswordNotSetRunnable(ScrambleUserCenter userCenter, WFCallback callback, Context context) {
        this.userCenter = userCenter;
        this.pCallback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        this.pCallback.onError(WFAppModelErrorCode.PasswordNotSet, this.context.getString(R.string.error_message_user_change_email_password_empty));
    }
}
