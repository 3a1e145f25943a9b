/*
 * Drives Google login after sign-in: it shows progress and runs GoogleLoginTask to fetch a token,
 * then checkAccount asks the server whether a matching user exists. GoogleLoginCallback either
 * finishes with the existing account or calls startLogin, which registers a new user through
 * NewAccountCallback. The paths shown here end in finishLogin, which logs analytics, detaches the
 * helper, removes the progress dialog with id 51 and notifies the listener.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

public class GoogleLoginPresenter implements SignInCallback
{
    final BaseFragment fragment;

    final GooglePlusHelper authHelper;
    final LoginResultCallback listener;

    public GoogleLoginPresenter(BaseFragment fragment, GooglePlusHelper authHelper, LoginResultCallback listener)
    {
        this.fragment = fragment;

        this.authHelper = authHelper;
        this.listener = listener;
    }

    @Override
    public void onSignInSucceeded()
    {
        showProgress();
        new GoogleLoginTask(this).executePooled(fragment == null ? null : fragment.getActivity());
    }

    @Override
    public void onSignInFailed(int errorId)
    {
        // An error id of 217777 skips the failed-login analytics event, but the listener is still
        // told of the failure.
        if (errorId != 217777) {
            LoginUtils.trackLoginEvent(ScrambleAnalytics.ZtPhylum.G_LOGIN, ScrambleAnalytics.ZtClass.LOGIN_FAILED);
        }
        // disconnect is false and family is null, so neither a logout nor a family-tagged event
        // happens here.
        finishLogin(false, true, null);
    }

    void checkAccount(String authToken)
    {
        ManagerRegistry.getUserCenter().checkGooglePlusUser(authToken, new GoogleLoginCallback(this));
    }

    public void startLogin(BaseFragment fragment, LoginResultCallback listener)
    {
        String authToken = authHelper.getSessionToken();
        ManagerRegistry.getUserCenter().loginNewGooglePlusUser(authToken, new NewAccountCallback(this));
    }

    final void finishLogin(boolean disconnect, boolean fail, ScrambleAnalytics.ZtFamily family)
    {
        // Family analytics are recorded only when not disconnecting; a disconnecting call logs out
        // and records nothing here. For example, finishLogin(false, false, EXISTING_ACCOUNT)
        // records LOGIN_FINISHED, while finishLogin(true, true, EXISTING_ACCOUNT) only logs out.
        if (disconnect) {
            ManagerRegistry.getUserCenter().logoutGoogleUser();
        } else if (family != null) {
            ScrambleAnalytics.ZtClass zc = fail ? ScrambleAnalytics.ZtClass.LOGIN_FAILED : ScrambleAnalytics.ZtClass.LOGIN_FINISHED;
            LoginUtils.trackLoginEventWithFamily(ScrambleAnalytics.ZtPhylum.G_LOGIN, zc, family);
        }

        authHelper.detach();
        hideProgress();

        if (!fail) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    private void showProgress()
    {
        if (fragment != null && fragment.getActivity() != null && fragment.isFragmentLive()) {
            fragment.showDialog(WFNewAlertDialogFragment
                    .createGeneralProgressDialog(fragment.getActivity(), 51,
                            fragment.getSafeString(R.string.general_loading)));
        }
    }

    private void hideProgress()
    {
        if (fragment != null && fragment.getActivity() != null && fragment.isFragmentLive()) {
            fragment.removeDialog(51);
        }
    }
}
