/*
 * Swallows the search key on the chooser dialog. Returning true for KEYCODE_SEARCH marks it as
 * handled, and every other key returns false, so it gets normal handling.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.scramble.share.WFIntentChooserDialog;

public class SearchKeyListener implements DialogInterface.OnKeyListener {
    final WFIntentChooserDialog dialog;

    public SearchKeyListener(WFIntentChooserDialog wfIntentChooserDialog) {
        this.dialog = wfIntentChooserDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
