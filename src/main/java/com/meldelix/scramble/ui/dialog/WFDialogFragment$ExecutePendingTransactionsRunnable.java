package com.meldelix.scramble.ui.dialog;

/**
 * Flushes the owning fragment's pending transactions. Does nothing if the fragment no longer
 * has a fragment manager when this runs.
 */
class WFDialogFragment$ExecutePendingTransactionsRunnable implements Runnable {
    final WFDialogFragment fragment;
    
    WFDialogFragment$ExecutePendingTransactionsRunnable(final WFDialogFragment fragment) {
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
