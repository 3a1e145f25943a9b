/*
 * Base dialog fragment that holds the id subclasses set, which dismissDialog uses to find a shown
 * dialog by its tag.
 */
package com.meldelix.wfframework.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class WFDialogFragment extends DialogFragment {

    public int dialogId;

    protected final void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Hide the dialog if it is already visible. The removal is committed
     * allowing state loss and executed immediately.
     */
    public void dismissDialog() {
        // Does nothing when there is no fragment manager or when no added fragment has the tag.
        if (getFragmentManager() != null) {
            // The tag is "dialog" followed by the id, so an id of 3 gives "dialog3". The fragment
            // found can be any fragment with that tag, not only this one.
            Fragment previousDialog = getFragmentManager().findFragmentByTag(
                    "dialog" + this.dialogId);

            if (previousDialog != null && previousDialog.isAdded()) {
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();

                if (previousDialog.isAdded()) {
                    fragmentTransaction.remove(previousDialog);
                }

                fragmentTransaction.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        }
    }
}
