/*
 * Logs a user in with an SSO token passed as the first task parameter, then reports the result.
 * doInBackground asks the friends manager to log in with the token, and keeps the user only if
 * finalizeLogin accepts it. onPostExecute resets the SSO session after a failure while the network
 * is available. It then reports NoConnection or UnknownServerFailure depending on connectivity.
 */
package com.meldelix.scramble.appmodel;

import android.text.TextUtils;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ZLiveSSOManager;
import com.meldelix.scramble.datamodel.WFUser;

class SsoLoginTask extends BackgroundTask<String, WFUser> {
    final WFCallback callback;
    final ScrambleUserCenter userCenter;

    SsoLoginTask(ScrambleUserCenter userCenter, WFCallback callback) {
        this.userCenter = userCenter;
        this.callback = callback;
    }

    @Override
    protected WFUser doInBackground(String... params) {
        WFUser loggedInUser = null;
        // A missing params array, no element, or a null or empty token skips the login and returns
        // null.
        if (!(params == null || params.length < 1 || TextUtils.isEmpty(params[0]))) {
            WFUser user = ManagerRegistry.getFriendsManager().loginWithSsoToken(this.userCenter.getContext(), params[0]);
            if (user != null && !this.userCenter.finalizeLogin(user)) {
                user = null;
            }
            loggedInUser = user;
        }
        return loggedInUser;
    }

    @Override
    protected void onPostExecute(WFUser result) {
        boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(this.userCenter.getContext());
        // Network availability is sampled once and used for both the reset and the choice of error
        // code. With no network, the session is kept.
        if (result == null && isNetworkAvailable) {
            ZLiveSSOManager.getInstance().resetSession(this.userCenter.getContext());
        }
        // The session reset above runs even when there is no callback to notify.
        if (this.callback == null) {
            return;
        }
        if (result != null) {
            this.callback.onComplete(result);
        } else if (!isNetworkAvailable) {
            this.callback.onError(WFAppModelErrorCode.NoConnection, "Unable to login the user via SSO");
        } else {
            this.callback.onError(WFAppModelErrorCode.UnknownServerFailure, "Unable to login the user via SSO");
        }
    }
}
