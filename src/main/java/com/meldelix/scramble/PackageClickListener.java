package com.meldelix.scramble;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.scramble.ui.store.TokenStoreView;

/**
 * Tap on a package of the token store: the owner starts its purchase.
 */
public class PackageClickListener implements AdapterView.OnItemClickListener {
    private final TokenStoreView mView;

    public PackageClickListener(TokenStoreView view) {
        mView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StoreDataSource delegate = TokenStoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onTokenSelected(position);
        }
    }
}
