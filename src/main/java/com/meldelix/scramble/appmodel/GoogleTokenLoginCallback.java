package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class GoogleTokenLoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final String googleToken;
    final ScrambleUserCenter userCenter;

    GoogleTokenLoginCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback wFCallback, String str) {
        super(context, wFCallback);
        this.mFailLogin = false;
        this.userCenter = scrambleUserCenter;
        this.googleToken = str;
    }

    @Override
    public void onPostExecute(int i, WFUser wFUser) {
        // Keeps whether finalizeLogin failed, so onComplete can report an error even though the
        // server call succeeded.
        this.mFailLogin = !this.userCenter.finalizeLogin(wFUser);
    }

    @Override
    public void onComplete(int i, WFUser wFUser) {
        if (this.mFailLogin) {
            notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
            return;
        }
        // The Google token is saved only after a successful finalize, so a failed login stores no
        // token.
        ManagerRegistry.getFriendsManager().setGoogleToken(this.googleToken);
        this.mCallback.onComplete(wFUser);
    }
}
