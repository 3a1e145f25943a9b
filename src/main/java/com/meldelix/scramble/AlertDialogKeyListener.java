package com.meldelix.scramble;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.wfframework.ui.dialog.WFAlertDialogFragment;

/**
 * Back key on a WFAlertDialogFragment: cancels the dialog where the fragment allows it, and is
 * swallowed otherwise.
 */
public class AlertDialogKeyListener implements DialogInterface.OnKeyListener {
    private final WFAlertDialogFragment mFragment;

    public AlertDialogKeyListener(WFAlertDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && WFAlertDialogFragment.isBackAllowed(mFragment)) {
            dialog.cancel();
        }
        return true;
    }
}
