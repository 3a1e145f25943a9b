/*
 * Base for dialog fragments identified by an integer id, adding and removing them through fragment
 * transactions. showDialog and removeDialog commit with commitAllowingStateLoss and then flush
 * pending transactions at once. If that immediate flush throws IllegalStateException, it falls
 * back to a UI-thread post. removeDialog finds the dialog by the tag "dialog" followed by
 * mDialogId, so any dialog it removes must have been added under that tag.
 */
package com.meldelix.scramble.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.toybox.utils.ThreadUtils;

public class WFDialogFragment extends DialogIdDialogFragment {
    protected int mDialogId;
    private final Runnable mExecutePendingTransactionsRunnable;

    public WFDialogFragment() {
        this.mExecutePendingTransactionsRunnable = new ExecutePendingTransactionsRunnable(this);
    }

    protected void setDialogId(int dialogId) {
        this.mDialogId = dialogId;
    }

    @Override
    public int getDialogId() {
        return this.mDialogId;
    }

    /**
     * Runs the flush inline; if the fragment manager throws IllegalStateException, the same
     * runnable is posted to the UI thread to run later instead of letting the error propagate.
     */
    protected void executePendingTransactionsSafe() {
        try {
            this.mExecutePendingTransactionsRunnable.run();
        } catch (IllegalStateException e) {
            ThreadUtils.runOnUiThread(this.mExecutePendingTransactionsRunnable);
        }

    }

    public void removeDialog() {
        // Without a fragment manager there is nothing to look the dialog up in, so the call does
        // nothing.
        if(this.getFragmentManager() != null) {
            Fragment fragment = this.getFragmentManager().findFragmentByTag("dialog" + this.mDialogId);
            if(fragment != null && fragment.isAdded()) {
                FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
                if(fragment.isAdded()) {
                    transaction.remove(fragment);
                }

                // Allowing state loss lets the removal proceed even after the activity's state was
                // saved, at the cost of the change not being recorded in that saved state.
                transaction.commitAllowingStateLoss();
                this.executePendingTransactionsSafe();
            }
        }

    }

    protected void showDialog(DialogFragment fragment, FragmentManager fragmentManager, String tag) {
        // A null manager or a null fragment makes this call a no-op.
        if(fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();
            this.executePendingTransactionsSafe();
        }

    }

    /**
     * Flushes the owning fragment's pending transactions. Does nothing if the fragment no longer
     * has a fragment manager when this runs.
     */
    static class ExecutePendingTransactionsRunnable implements Runnable {
        final WFDialogFragment fragment;

        ExecutePendingTransactionsRunnable(final WFDialogFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (this.fragment.getFragmentManager() == null) {
                return;
            }
            this.fragment.getFragmentManager().executePendingTransactions();
        }
    }

    public interface WFDialogFragmentListener {
        void onCancel(int id);

        void onOk(int id);
    }
}
