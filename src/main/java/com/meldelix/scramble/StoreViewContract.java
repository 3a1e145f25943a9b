package com.meldelix.scramble;

import java.util.List;

/**
 * What the token store's list reads: the packages on sale and the free tokens each adds.
 */
public interface StoreViewContract {
    List<StoreToken> getTokens();

    int getFreeTokenAmount(int tokenIdx);
}
