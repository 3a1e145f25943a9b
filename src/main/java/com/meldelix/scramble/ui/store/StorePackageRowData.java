/*
 * Holds one store row: the String constructor marks a watch-to-earn row with its reward text, and
 * the StorePackage constructor makes a package row.
 */
package com.meldelix.scramble.ui.store;

import com.meldelix.scramble.StorePackage;

public class StorePackageRowData {
    
    
    public String mWatchReward;
    public StorePackage mStorePackage;
    public boolean mIsWatchToEarn;
    public boolean mTokens;
    
    public StorePackageRowData(String reward, boolean tokens) {
        mWatchReward = reward;
        mIsWatchToEarn = true;
        mTokens = tokens;
    }
    
    public StorePackageRowData(StorePackage storePackage) {
        mStorePackage = storePackage;
    }

}
