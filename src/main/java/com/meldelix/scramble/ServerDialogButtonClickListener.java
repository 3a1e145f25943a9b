/*
 * Maps the tapped view to a button of the dialog's ServerDialogInfo and reports it to the dialog's
 * listener, if there is one. The dialog then closes whether or not a listener was told.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

/** A button of a server dialog: the host is told which one, and the dialog closes. */
public class ServerDialogButtonClickListener implements View.OnClickListener {
    private final WFCustomServerDialogFragment mFragment;

    public ServerDialogButtonClickListener(WFCustomServerDialogFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ServerDialogInfo info = mFragment.getPlayerInfo();
        ServerDialogButton button;
        if (v.getId() == R.id.button_top) {
            button = info.getTopButton();
        } else if (v.getId() == R.id.button_middle) {
            button = info.getMiddleButton();
        } else {
            button = info.getBottomButton();
        }
        if (mFragment.getListener() != null) {
            mFragment.getListener().onResult(mFragment, button);
        }
        mFragment.dismissDialog();
    }
}
