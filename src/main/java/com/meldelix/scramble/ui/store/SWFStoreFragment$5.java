package com.meldelix.scramble.ui.store;

class SWFStoreFragment$5 implements Runnable {
    final SWFStoreFragment this$0;

    SWFStoreFragment$5(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Runs on the UI thread after onAdUpdated, reloading the store.
     */
    public void run() {
        this.this$0.refreshAdapterData();
    }
}
