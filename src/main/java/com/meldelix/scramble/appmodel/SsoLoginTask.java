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

    SsoLoginTask(ScrambleUserCenter scrambleUserCenter, WFCallback wFCallback) {
        this.userCenter = scrambleUserCenter;
        this.callback = wFCallback;
    }

    @Override
    protected WFUser doInBackground(String... strArr) {
        WFUser wFUser = null;
        // A null or empty argument array, or an empty token, skips the login and yields null.
        if (!(strArr == null || strArr.length < 1 || TextUtils.isEmpty(strArr[0]))) {
            WFUser user = ManagerRegistry.getFriendsManager().loginWithSsoToken(this.userCenter.getContext(), strArr[0]);
            // A user whose finalizeLogin fails is treated the same as a failed SSO login.
            if (user != null && !this.userCenter.finalizeLogin(user)) {
                user = null;
            }
            wFUser = user;
        }
        return wFUser;
    }

    @Override
    protected void onPostExecute(WFUser wFUser) {
        boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(this.userCenter.getContext());
        // The SSO session is reset only when a failure happens with the network up. An offline
        // failure keeps the session.
        if (wFUser == null && isNetworkAvailable) {
            ZLiveSSOManager.getInstance().resetSession(this.userCenter.getContext());
        }
        // The session reset above still runs when no callback was given.
        if (this.callback == null) {
            return;
        }
        if (wFUser != null) {
            this.callback.onComplete(wFUser);
        } else if (!isNetworkAvailable) {
            this.callback.onError(WFAppModelErrorCode.NoConnection, "Unable to login the user via SSO");
        } else {
            this.callback.onError(WFAppModelErrorCode.UnknownServerFailure, "Unable to login the user via SSO");
        }
    }
}
