package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class MergeUserCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> {
    final ScrambleUserCenter userCenter;

    MergeUserCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback wFCallback) {
        super(context, wFCallback);
        this.userCenter = scrambleUserCenter;
    }

    @Override
    public void onPostExecute(int i, List<WFUser> list) {
    }

    @Override
    public void onComplete(int i, List<WFUser> list) {
        // A null callback is tolerated here.
        if (this.mCallback != null) {
            this.mCallback.onComplete(list);
        }
    }

    @Override
    public void onError(int i, WFRemoteServiceErrorCode wFRemoteServiceErrorCode, String str) {
        switch (wFRemoteServiceErrorCode) {
            // A server validation failure is shown as an invalid email or password message. Other
            // codes go to default handling.
            case ValidationFailed:
                notifyCallbackOnError(WFAppModelErrorCode.ValidationError, this.userCenter.getContext().getString(R.string.error_message_user_merge_invalid_email_or_password));
                return;
            default:
                super.onError(i, wFRemoteServiceErrorCode, str);
                return;
        }
    }
}
