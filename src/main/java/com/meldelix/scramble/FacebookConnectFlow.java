package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Chooses the next step once the Facebook login succeeds. Its fields are read by the callbacks and
 * tasks it creates.
 */
class FacebookConnectFlow implements AuthCallback {

    BaseFragment fragment = null;
    LoginResultCallback callback = null;
    boolean dismissOnFinish = false;

    public FacebookConnectFlow(BaseFragment fragment, LoginResultCallback callback, boolean dismissOnFinish) {
        this.fragment = fragment;
        this.callback = callback;
        this.dismissOnFinish = dismissOnFinish;
    }

    @Override
    public void onSuccess() {
        GooglePlusHelper platformHelper = ScrambleApplication.getInstance().getBillingHelper();
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Order matters: an existing logged-in user takes priority over a Google Plus session.
        if (currentUser != null) {
            // The user is already logged in: attach Facebook to that account.
            ManagerRegistry.getUserCenter().attachFacebookUser(Services.getProfileManager().getAccessToken(), new AttachFacebookCallback(this), currentUser);
        } else if (platformHelper != null && platformHelper.getSessionToken() != null) {
            // Signed into Google Plus but not logged in: log in with the Facebook token and the Google Plus identity.
            ManagerRegistry.getUserCenter().loginGooglePlusAndFBUser(Services.getProfileManager().getAccessToken(), new SimpleLoginCallback(this));
        } else {
            // Otherwise log in through the Facebook user.
            ManagerRegistry.getFriendsManager().setFacebookConnected(true);
            // The new Facebook token goes with the lookup. getSession must return an open
            // session here.
            ManagerRegistry.getUserCenter().getFacebookUser(Services.getProfileManager().getCurrentUser().getId(), new FacebookLoginCallback(this));
        }
    }

    @Override
    public void onFailure() {
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.SECOND_AUTH_SCREEN,
                ScrambleAnalytics.ZtPhylum.FB_CONNECT,
                ScrambleAnalytics.ZtClass.LOGIN_FAILED);

        // The failure is counted on SECOND_AUTH_SCREEN, and the caller is notified on the UI
        // thread.
        ThreadUtils.runOnUiThread(new FailureRunnable(this));
    }

    @Override
    public void onAuthSkipped() {
        // No result reaches the callback here. The loading dialog is shown only when
        // dismissOnFinish is set.
        if (dismissOnFinish) {
            ThreadUtils.runOnUiThread(new ShowLoadingDialogTask(this));
        }
    }

    @Override
    public void onAuthRequired() {
        // Auth required is handled exactly like a failure.
        onFailure();
    }
}
