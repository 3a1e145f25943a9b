package com.meldelix.scramble;

/**
 * What a CoinStoreView reads from its owner; the coin store asks nothing yet.
 */
public interface CoinStoreDataSource {
}
