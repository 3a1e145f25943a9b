/*
 * Immutable pair of a default Android drawable resource id and the file name of its themed
 * replacement, both fixed once in the constructor.
 */
package com.meldelix.scramble.ui.themes;

public class ThemedAsset {
    private final int mDefaultDrawableResourceId;
    private final String mAssetFinalName;

    public ThemedAsset(int defaultDrawableResourceId, String assetFileName)
    {
        mDefaultDrawableResourceId = defaultDrawableResourceId;
        mAssetFinalName = assetFileName;
    }

    public int getDefaultDrawableResourceId()
    {
        return mDefaultDrawableResourceId;
    }

    public String getAssetFileName()
    {
        return mAssetFinalName;
    }
}
