/*
 * Passes a tap on the token store's close button to the store view's StoreDataSource as
 * onStoreClosed; when none is set, the tap is ignored.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.store.TokenStoreView;

/**
 * Close button of the token store.
 */
public class CloseClickListener implements View.OnClickListener {
    private final TokenStoreView mView;

    public CloseClickListener(TokenStoreView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        StoreDataSource delegate = TokenStoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onStoreClosed();
        }
    }
}
