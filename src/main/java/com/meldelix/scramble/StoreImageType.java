package com.meldelix.scramble;

/**
 * Theme keys of the coin store's images.
 */
public enum StoreImageType {
    CoinStoreCoinsImage,
    CoinStoreWindowBackground,
    CoinStoreWindowBanner,
    CoinStoreOkButton
}
