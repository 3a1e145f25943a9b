/*
 * Handles the back key for a progress dialog fragment and leaves all other keys to the dialog.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

/**
 * Back key on a WFProgressDialogFragment: cancels a cancelable one, and is swallowed otherwise.
 */
public class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
    private final WFProgressDialogFragment mFragment;

    public ProgressDialogKeyListener(WFProgressDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning false lets the dialog handle other keys as usual.
            return false;
        }
        // Acts on key up only, so one press cancels once, and only if the fragment is cancelable.
        if (event.getAction() == KeyEvent.ACTION_UP && mFragment.isCancelable()) {
            dialog.cancel();
        }
        // Both the down and up events of back are consumed, so the dialog's own back handling
        // never runs.
        return true;
    }
}
