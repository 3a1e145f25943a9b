package com.meldelix.scramble;

import com.meldelix.scramble.ui.store.TokenStoreFragment;

/**
 * Ends a token purchase that went through: removes the purchasing dialog, clears the purchasing
 * flag and closes the store.
 */
public class PurchaseTask implements Runnable {
    private final TokenStoreFragment fragment;

    public PurchaseTask(TokenStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        synchronized (this.fragment) {
            this.fragment.removeDialog(StoreDialogId.PurchasingCoins.getId());
            TokenStoreFragment.setPurchasing(this.fragment, false);
        }
        this.fragment.closeStore();
    }
}
