/*
 * Relays the result of merging user accounts: the user list from the server goes to the callback
 * unchanged, and onPostExecute does no local work. A ValidationFailed error is reported as
 * ValidationError with the invalid email-or-password message; all other errors use the inherited
 * handling.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class MergeUserCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> {
    final ScrambleUserCenter userCenter;

    MergeUserCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = userCenter;
    }

    @Override
    public void onPostExecute(int requestID, List<WFUser> response) {
    }

    @Override
    public void onComplete(int requestID, List<WFUser> response) {
        // A null callback is tolerated here, so a completed merge with no listener does nothing.
        if (this.mCallback != null) {
            this.mCallback.onComplete(response);
        }
    }

    @Override
    public void onError(int requestID, WFRemoteServiceErrorCode error, String errorMessage) {
        switch (error) {
            case ValidationFailed:
                // The message text is looked up through the user center's context before it is
                // passed on.
                notifyCallbackOnError(WFAppModelErrorCode.ValidationError, this.userCenter.getContext().getString(R.string.error_message_user_merge_invalid_email_or_password));
                return;
            default:
                super.onError(requestID, error, errorMessage);
                return;
        }
    }
}
