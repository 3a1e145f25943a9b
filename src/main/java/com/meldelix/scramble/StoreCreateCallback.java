package com.meldelix.scramble;

import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.store.TokenStoreFragment;

/**
 * Runs once the token store screen is created: starts loading the store's packages, once per
 * screen. The packages reach the screen through its packages observer.
 */
public class StoreCreateCallback implements Runnable {
    private final TokenStoreFragment fragment;

    public StoreCreateCallback(TokenStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (TokenStoreFragment.isStoreLoadStarted(this.fragment)) {
            return;
        }
        TokenStoreFragment.markStoreLoadStarted(this.fragment);
        ManagerRegistry.getGameStateManager().fetchItems(false, TokenStoreFragment.getPackagesObservable(this.fragment),
            ThreadMode.BackgroundThreadCallbackToUI);
    }
}
