/*
 * Turns the back key on the input dialog into a dialog cancel and leaves every other key to the
 * dialog's default handling.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.wfframework.ui.dialog.WFInputDialogFragment;

/**
 * Back key on a WFInputDialogFragment: cancels the dialog, which reports it cancelled.
 */
public class InputDialogKeyListener implements DialogInterface.OnKeyListener {
    private final WFInputDialogFragment mFragment;

    public InputDialogKeyListener(WFInputDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning false lets the dialog handle every key other than back in its usual way.
            return false;
        }
        // Both the down and the up event of back are consumed, but cancel runs only on the up
        // event, so one press cancels exactly once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
        }
        return true;
    }
}
