/*
 * Completes a login done with a Google token. onPostExecute hands the returned user to
 * finalizeLogin and keeps a failure flag. onComplete then either reports UnexpectedFailure with
 * the generic unknown-error string, or stores the token with the friends manager and passes the
 * user on. The flag only has an effect if onPostExecute runs before onComplete for the same
 * request.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class GoogleTokenLoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final String googleToken;
    final ScrambleUserCenter userCenter;

    GoogleTokenLoginCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback, String googleToken) {
        super(context, callback);
        this.mFailLogin = false;
        this.userCenter = userCenter;
        this.googleToken = googleToken;
    }

    @Override
    public void onPostExecute(int requestID, WFUser response) {
        this.mFailLogin = !this.userCenter.finalizeLogin(response);
    }

    @Override
    public void onComplete(int requestID, WFUser response) {
        if (this.mFailLogin) {
            notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
            return;
        }
        // The token is stored only after a successful finalizeLogin, so a failed login leaves the
        // friends manager's token as it was.
        ManagerRegistry.getFriendsManager().setGoogleToken(this.googleToken);
        this.mCallback.onComplete(response);
    }
}
