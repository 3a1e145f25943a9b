package com.meldelix.scramble.ui.dialog;

/**
 * Flushes the owning fragment's pending transactions. The fragment must still have a fragment
 * manager when this runs.
 */
class WFDialogFragment$ExecutePendingTransactionsRunnable implements Runnable {
    final WFDialogFragment fragment;
    
    WFDialogFragment$ExecutePendingTransactionsRunnable(final WFDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        this.fragment.getFragmentManager().executePendingTransactions();
    }
}
