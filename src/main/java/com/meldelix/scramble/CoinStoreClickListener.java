package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.CoinStoreView;

/**
 * OK button of the coin store: asks the delegate to close it.
 */
public class CoinStoreClickListener implements View.OnClickListener {
    private final CoinStoreView mView;

    public CoinStoreClickListener(CoinStoreView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        CoinStoreDelegate delegate = CoinStoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onCloseRequested();
        }
    }
}
