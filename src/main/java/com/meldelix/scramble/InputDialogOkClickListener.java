package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.dialog.WFInputDialogFragment;

/**
 * OK button of a WFInputDialogFragment: closes the dialog and hands on the text entered.
 */
public class InputDialogOkClickListener implements View.OnClickListener {
    private final WFInputDialogFragment mFragment;

    public InputDialogOkClickListener(WFInputDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taken before dismissing, since detaching clears the fragment's listener.
        InputDialogListener listener = WFInputDialogFragment.getListener(mFragment);
        String input = WFInputDialogFragment.getInputField(mFragment).getText().toString();
        mFragment.dismissDialog();
        if (listener != null) {
            listener.onInputSubmitted(mFragment.dialogId, input);
        }
    }
}
