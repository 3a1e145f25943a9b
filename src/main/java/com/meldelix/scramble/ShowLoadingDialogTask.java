/*
 * Shows a general loading progress dialog on the owner's fragment, but only when that fragment
 * exists and is live, so a missing or dead fragment is skipped.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

class ShowLoadingDialogTask implements Runnable {
    final FacebookConnectFlow owner;

    ShowLoadingDialogTask(FacebookConnectFlow owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.fragment != null && this.owner.fragment.isFragmentLive()) {
            this.owner.fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(this.owner.fragment.getContext(), 38, this.owner.fragment.getString(R.string.general_loading)));
        }
    }
}
