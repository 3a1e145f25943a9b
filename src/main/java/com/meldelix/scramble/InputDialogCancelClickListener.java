package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.dialog.WFInputDialogFragment;

/**
 * Cancel button of a WFInputDialogFragment: closes the dialog and reports it cancelled.
 */
public class InputDialogCancelClickListener implements View.OnClickListener {
    private final WFInputDialogFragment mFragment;

    public InputDialogCancelClickListener(WFInputDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taken before dismissing, since detaching clears the fragment's listener.
        InputDialogListener listener = WFInputDialogFragment.getListener(mFragment);
        mFragment.dismissDialog();
        if (listener != null) {
            listener.onInputCancelled(mFragment.dialogId);
        }
    }
}
