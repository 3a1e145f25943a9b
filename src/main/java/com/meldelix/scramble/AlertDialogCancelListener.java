package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.dialog.WFAlertDialogFragment;

/**
 * Cancel button of a WFAlertDialogFragment: closes the dialog and reports it cancelled.
 */
public class AlertDialogCancelListener implements View.OnClickListener {
    private final WFAlertDialogFragment mFragment;

    public AlertDialogCancelListener(WFAlertDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taken before dismissing, since detaching clears the fragment's listener.
        AlertDialogListener listener = WFAlertDialogFragment.getListener(mFragment);
        mFragment.dismissDialog();
        if (listener != null) {
            listener.onCancelled(mFragment.dialogId);
        }
    }
}
