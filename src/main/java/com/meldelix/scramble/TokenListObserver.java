package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ui.store.TokenStoreFragment;

import java.util.List;

/**
 * Puts the loaded token list on the token store screen and ends its loading dialog. A failed load
 * goes to the screen as StoreLoadFailed. Results that reach a screen no longer live are dropped.
 */
public class TokenListObserver implements WFCallback<List<StoreToken>> {
    private final TokenStoreFragment fragment;

    public TokenListObserver(TokenStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<StoreToken> tokens) {
        if (!this.fragment.isFragmentLive()) {
            return;
        }
        TokenStoreFragment.setTokens(this.fragment, tokens);
        this.fragment.removeDialog(StoreDialogId.StoreLoading.getId());
        TokenStoreFragment.refreshStoreView(this.fragment);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (!this.fragment.isFragmentLive()) {
            return;
        }
        this.fragment.removeDialog(StoreDialogId.StoreLoading.getId());
        this.fragment.onStoreError(StoreErrorCode.StoreLoadFailed.getId());
    }
}
