/*
 * Static entry points for the login screens. Account logins and registration can show progress
 * dialog 51, then pass the request to the user center with a callback from this package that
 * removes the dialog and reports the user. Google sign-in tries an automatic sign-in before an
 * interactive one. Facebook connect runs through FacebookConnectFlow and ends in finishFriendSync
 * and notifyResult, which report to the LoginResultCallback and may remove dialog 38. Login-screen
 * analytics counts go through trackLoginEventWithFamily.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meldelix.scramble.appmodel.ScrambleUserCenter;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

/**
 * Platform<->Facebook login/connect utilities.
 */
public class LoginUtils {

    public static void loginWithZLiveSso(BaseFragment fragment, String userData, boolean showProgress, WFCallback<WFUser> callback) {
        if (showProgress) {
            // ZLiveLoginCallback removes dialog 51 again when showProgress is true.
            fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(), 51, fragment.getString(R.string.general_loading)));
        }
        WFCallback cb = new ZLiveLoginCallback(showProgress, fragment, callback);
        ManagerRegistry.getUserCenter().loginZLiveSSO(userData, cb);
    }

    public static void registerUser2(BaseFragment fragment, String displayName, String locale, String codePageId, boolean showProgress, WFCallback<WFUser> callback){
        if(showProgress){
            fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(),
                    51, fragment.getString(R.string.general_loading)));
        }
        // RegistrationCallback removes dialog 51 and reports the new user to callback, which may
        // be null.
        ManagerRegistry.getUserCenter().registerUser(displayName, locale, codePageId, new RegistrationCallback(showProgress, fragment, callback));
    }

    public static void loginWithGooglePlus(BaseFragment fragment, final String sessionId, String password, boolean showProgress, WFCallback<WFUser> callback) {
        if (showProgress) {
            fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(), 51, fragment.getString(R.string.general_loading)));
        }
        // A null or empty password is replaced by the default from
        // ScrambleUserCenter.getDefaultUserPassword for this context.
        if (TextUtils.isEmpty(password)) {
            password = ScrambleUserCenter.getDefaultUserPassword(fragment.getContext());
        }
        WFCallback cb = new LoginCallback(showProgress, fragment, callback);

        GooglePlusHelper platformHelper = ScrambleApplication.getInstance().getBillingHelper();
        // With a Google Plus session token, the login goes through the combined Google Plus call;
        // otherwise it is a plain user login with the same id and password. Both report to
        // LoginCallback.
        if (platformHelper != null && platformHelper.getSessionToken() != null) {
            ManagerRegistry.getUserCenter().loginGooglePlusAndGWFUser(sessionId, password, cb);
        } else {
            ManagerRegistry.getUserCenter().loginUser(sessionId, password, cb);
        }
    }

    /**
     * Attempts platform login
     */
    public static void startPlatformLogin(BaseFragment fragment, final LoginResultCallback callback) {
        GooglePlusHelper platform = ScrambleApplication.getInstance().getBillingHelper();
        // With no helper, or when autoSignIn returns false, the callback gets onFailure at once;
        // otherwise ReauthListener reports later and falls back to an interactive sign-in.
        if (platform == null) {
            callback.onFailure();
        } else {
            boolean result = platform.autoSignIn(fragment.getActivity(), new ReauthListener(callback, platform, fragment));
            if (!result) {
                callback.onFailure();
            }
        }
    }

    public static void startPlatformLoginTracked(BaseFragment fragment, final LoginResultCallback callback, ScrambleAnalytics.ZtPhylum action) {
        // Same path as startPlatformLogin, except for the LOGIN_STARTED count and the
        // LoginFlowListener, whose fallback uses GoogleLoginPresenter.
        LoginUtils.trackLoginEvent(ScrambleAnalytics.ZtPhylum.G_LOGIN, ScrambleAnalytics.ZtClass.LOGIN_STARTED);
        GooglePlusHelper platform = ScrambleApplication.getInstance().getBillingHelper();
        if (platform == null) {
            callback.onFailure();
        } else {
            boolean result = platform.autoSignIn(fragment.getActivity(), new LoginFlowListener(callback, platform, fragment));
            if (!result) {
                callback.onFailure();
            }
        }
    }

    public static void logoutGoogle(BaseFragment fragment, LoginResultCallback callback){
        ManagerRegistry.getUserCenter().logoutGoogleUser();
        // The callback is optional here, and success is reported as soon as logoutGoogleUser
        // returns.
        if(callback != null){
            callback.onSuccess();
        }
    }

    public static boolean isFacebookConnected() {
        return Services.getProfileManager().isLoggedIn();
    }

    /**
     * Starts the Facebook connect flow.
     */
    public static void loginWithFacebook(BaseFragment fragment, LoginResultCallback callback, boolean showDialog,	boolean dismissOnFinish) {
        // The start is counted before the login. FacebookConnectFlow receives the result and
        // chooses between attach, combined Google Plus login and Facebook user lookup.
        trackLoginEvent(ScrambleAnalytics.ZtPhylum.FB_CONNECT, ScrambleAnalytics.ZtClass.LOGIN_STARTED);
        Services.getProfileManager().login(fragment.getActivity(), new FacebookConnectFlow(fragment, callback, dismissOnFinish), ScrambleApplication.getFacebookPermissions(), showDialog);
    }

    /**
     * Logs out the Facebook user.
     */
    public static void logoutFacebook(final BaseFragment fragment, final LoginResultCallback callback){
        // Dialog 93 stays up until LogoutCallback removes it, which happens on success and error
        // alike.
        fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(), 93, fragment.getString(R.string.facebook_logging_out)));
        ManagerRegistry.getUserCenter().logoutFacebookUser(new LogoutCallback(callback, fragment));
    }

    /**
     * Attempts to reconnect to Facebook.
     */
    public static boolean tryFacebookLogin(Context context, boolean doCslIfNecessary) {
        boolean didSomething = false;
        // Nothing happens when not logged in or while a fetch is in progress; the result is true
        // only when a refresh was requested.
        if (LoginUtils.isFacebookConnected() && !Services.getProfileManager().isFetchInProgress()) {
            if (Services.getProfileManager().needsRefresh(context, doCslIfNecessary)) {
                // No callback is passed, which DispatchResultTask allows because it checks the
                // delegate for null.
                LoginUtils.requestFacebookLogin(context, null);
                didSomething = true;
            }
        }
        return didSomething;
    }

    /**
     * Reauth with FB, then refresh the Facebook user.
     */
    public static void requestFacebookLogin(Context context, LoginResultCallback callback) {
        // UiThreadCallback refreshes the Facebook user after a successful session refresh and
        // reports both outcomes on the UI thread.
        Services.getProfileManager().refreshSession(context, new UiThreadCallback(callback));
    }

    /**
     * Delegates action result handling to Facebook and Google.
     */
    public static boolean handleActivityResult(Activity parentActivity, int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        // Each listed request code goes to the component that started that request; any other code
        // returns false so the caller can handle it.
        switch(requestCode) {
            case 21000:
            case 21001:
            case 21002:
            case 21003:
                GooglePlusHelper billingHelper = ScrambleApplication.getInstance().getBillingHelper();
                billingHelper.onActivityResult(requestCode, resultCode, data);
                break;
            case 64206:
                Services.getProfileManager().onActivityResult2(parentActivity, requestCode, resultCode, data);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /*package*/ static void finishFriendSync(boolean isError, final BaseFragment fragment, final LoginResultCallback callback, boolean dismissOnFinish){
        if(isError){
            // on error, report failure without syncing friends
            LoginUtils.notifyResult(true, fragment, callback, dismissOnFinish);
        } else {
            // On success, friends are added through the user center, and FriendSyncCallback
            // reports the final result.
            ManagerRegistry.getUserCenter().addFBFriendsAsOneWayFriends(false, new FriendSyncCallback(fragment, callback, dismissOnFinish));
        }
    }

    /*package*/ static void notifyResult(boolean error, final BaseFragment fragment, final LoginResultCallback callback, boolean dismissOnSuccess){
        // callback must be non-null here, and it is called before the dialog is removed.
        if (error) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
        // Dialog 38 is removed after an error as well as after success, but only when the flag is
        // set and the fragment is still live.
        if (dismissOnSuccess && fragment != null && fragment.isFragmentLive()) {
            fragment.removeDialog(38);
        }
    }

    public static void trackLoginEvent(ScrambleAnalytics.ZtPhylum action, ScrambleAnalytics.ZtClass subClass)	{
        // No family is recorded for these events.
        LoginUtils.trackLoginEventWithFamily(action, subClass, null);
    }

    public static void trackLoginEventWithFamily(ScrambleAnalytics.ZtPhylum action, ScrambleAnalytics.ZtClass subClass, ScrambleAnalytics.ZtFamily family)	{
        // Every login event is counted under FLOWS and LOGIN_SCREEN, with the action, subclass and
        // optional family as the finer keys.
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.LOGIN_SCREEN,
                action,
                subClass,
                family);
    }

    /**
     * A login callback in the game list's terms: done, ask again for the credentials (wrong or
     * unset password), or an error with the message id to show.
     */
    public abstract static class OnLoginListener implements WFCallback<WFUser> {
        public abstract void onLoginCompleted();

        public abstract void onCredentialsPrompt(String errorMessage);

        public abstract void onLoginError(WFAppModelErrorCode result, int errorMessageId);

        @Override
        public void onComplete(WFUser user) {
            // The user itself is not passed on.
            onLoginCompleted();
        }

        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
            // A wrong or unset password asks for credentials again with the server message. Any
            // other code becomes a login error with a string id: the connection message for
            // NoConnection and the generic unknown-error message otherwise.
            if (errorCode == WFAppModelErrorCode.IncorrectPassword || errorCode == WFAppModelErrorCode.PasswordNotSet) {
                onCredentialsPrompt(errorMessage);
            } else {
                onLoginError(errorCode, errorCode == WFAppModelErrorCode.NoConnection
                        ? R.string.error_message_internet_connection_required_title
                        : R.string.error_message_remote_service_command_unknown_error);
            }
        }
    }

    /**
     * A platform (Facebook, Google) login result in the game list's terms; a failure counts as
     * cancelled.
     */
    public abstract static class LoginPlatformListener implements LoginResultCallback {
        public abstract void onLoginSuccess();

        public abstract void onLoginCancelled();

        public abstract void onLoginError(WFAppModelErrorCode result, int errorMessageId);

        public abstract void onLoginDenied();

        @Override
        public void onSuccess() {
            onLoginSuccess();
        }

        @Override
        public void onFailure() {
            // Every failure counts as cancelled; these two methods never call onLoginError or
            // onLoginDenied.
            onLoginCancelled();
        }
    }
}
