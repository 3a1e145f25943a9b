/*
 * Drives attaching a Google account to the current user once Google sign-in reports back. A
 * successful sign-in shows a progress dialog and runs a GoogleAttachTask that fetches a token; the
 * task then starts the server attach, whose callback returns here through completeAttach or
 * showAttachError. Each path ends in finishAttach, which detaches the helper, removes the progress
 * dialog and reports success or failure to the listener.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

public class GoogleAttachPresenter implements SignInCallback
{
    final GooglePlusHelper authHelper;

    private final LoginResultCallback listener;
    private final BaseFragment fragment;


    public GoogleAttachPresenter(BaseFragment fragment, GooglePlusHelper authHelper, LoginResultCallback listener)
    {
        this.fragment = fragment;
        this.authHelper = authHelper;
        this.listener = listener;
    }

    @Override
    public void onSignInSucceeded()
    {
        startAttach();
    }

    @Override
    public void onSignInFailed(int replyCode)
    {
        // A failed sign-in logs out the Google user before reporting failure, the same as an
        // attach error.
        finishAttach(true, true);
    }

    private void startAttach()
    {
        showProgress();
        // With no fragment the task receives a null activity, which it reads as activities[0] and
        // passes to fetchAuthToken.
        new GoogleAttachTask(this).execute(fragment == null ? null : fragment.getActivity());
    }

    final void completeAttach()
    {
        ManagerRegistry.getFriendsManager().setGoogleToken(authHelper.getSessionToken());
        ManagerRegistry.getUserCenter().updateCurrentUserGoogleInfo(authHelper.getPlayerId());
        finishAttach(false, false);
    }

    void showAttachError(WFAppModelErrorCode errorCode)
    {
        // The dialog is shown only while the fragment is attached and live; otherwise no dialog
        // appears, but the attach still fails below.
        if (fragment != null && fragment.getActivity() != null && fragment.isFragmentLive()) {
            WFNewAlertDialogFragment.Builder alert = new WFNewAlertDialogFragment.Builder(fragment.getContext(), 116);
            alert.setPositiveButton(fragment.getString(R.string.ok));
            alert.setTitle(fragment.getString(R.string.error_message_google_attach_failed_already_attached_title));

            // The three conflict codes keep the already-attached title with a specific message;
            // any other code switches to the general error title and the unknown-error message.
            switch (errorCode) {
            case GoogleAlreadyAttachedCurrentAttached:
                alert.setMessage(fragment.getString(R.string.error_message_google_attach_failed_already_attached_to_user));
                break;
            case GoogleAlreadyAttachedCurrentNot:
                alert.setMessage(fragment.getString(R.string.error_message_google_attach_failed_already_attached_to_different_user));
                break;
            case GoogleNotMatch:
                alert.setMessage(fragment.getString(R.string.error_message_google_attach_failed_already_attached_to_google));
                break;
            default:
                alert.setTitle(R.string.error_message_general_title);
                alert.setMessage(fragment.getString(R.string.error_message_google_attach_failed_unknown_error));
                break;
            }

            fragment.showDialog(alert.create());
        }

        finishAttach(true, true);
    }

    /**
     * disconnect logs the Google user out first and fail chooses onFailure over onSuccess;
     * detaching the helper and hiding progress happen either way.
     */
    private void finishAttach(boolean disconnect, boolean fail)
    {
        if (disconnect) {
            ManagerRegistry.getUserCenter().logoutGoogleUser();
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
                    .createGeneralProgressDialog(fragment.getContext(), 51,
                            fragment.getString(R.string.general_loading)));
        }
    }

    private void hideProgress()
    {
        if (fragment != null && fragment.getActivity() != null && fragment.isFragmentLive()) {
            fragment.removeDialog(51);
        }
    }
}
