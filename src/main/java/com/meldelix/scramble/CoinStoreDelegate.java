package com.meldelix.scramble;

/**
 * What a CoinStoreView asks of its owner.
 */
public interface CoinStoreDelegate {
    void onCloseRequested();
}
