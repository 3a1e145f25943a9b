/*
 * Runs on the UI thread when attaching Facebook fails. It reports failure through the error path
 * of finishFriendSync, which skips friend sync, and then shows an okay dialog with the server
 * message.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

class ShowErrorTask implements Runnable {
    final AttachFacebookCallback owner;
    final String message;

    ShowErrorTask(AttachFacebookCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        LoginUtils.finishFriendSync(true, owner.flow.fragment, owner.flow.callback, owner.flow.dismissOnFinish);
        // The error dialog is shown only when the fragment exists and is still live.
        if (owner.flow.fragment != null && owner.flow.fragment.isFragmentLive()) {
            owner.flow.fragment.showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(owner.flow.fragment.getContext(), 40, owner.flow.fragment.getString(R.string.error_message_general_title), message));
        }
    }
}
