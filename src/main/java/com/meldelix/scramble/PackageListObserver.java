/*
 * Receives the store's package list and keeps only the packages whose identifier contains the
 * token filter string. It stores those on the token store fragment, then completes the fragment's
 * tokens callback with one StoreToken per kept package, in the same order. Errors pass straight
 * through to that same callback.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.store.SWFStoreAdapter;
import com.meldelix.scramble.ui.store.TokenStoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the store's packages, keeps the token packs on the token store screen and hands it one
 * token per pack, in the same order, through its tokens observer.
 */
public class PackageListObserver implements WFCallback<List<StorePackage>> {
    private final TokenStoreFragment fragment;

    public PackageListObserver(TokenStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(List<StorePackage> storePackages) {
        String tokenFilter = SWFStoreAdapter.getTokenFilterString();
        List<StorePackage> tokenPacks = new ArrayList<StorePackage>();
        List<StoreToken> tokens = new ArrayList<StoreToken>();
        // A null list is not an error here: it yields an empty package list and an empty token
        // list.
        if (storePackages != null) {
            for (StorePackage storePackage : storePackages) {
                // Null entries and packages without an identifier are skipped rather than failing
                // the whole list.
                if (storePackage != null && storePackage.packageIdentifier != null && storePackage.packageIdentifier.contains(tokenFilter)) {
                    tokenPacks.add(storePackage);
                    tokens.add(new StoreToken(storePackage.getItemSku(), storePackage.getPackageName(),
                        ScrambleApplication.getInstance().getString(R.string.token_store_txt_price, storePackage.usdCost)));
                }
            }
        }
        // Packages are stored before the tokens callback fires, so code reacting to the tokens can
        // find the matching package at the same position.
        TokenStoreFragment.setPackages(this.fragment, tokenPacks);
        TokenStoreFragment.getTokensObservable(this.fragment).onComplete(tokens);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        TokenStoreFragment.getTokensObservable(this.fragment).onError(errorCode, errorMessage);
    }
}
