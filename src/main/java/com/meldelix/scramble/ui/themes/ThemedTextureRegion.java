/*
 * Immutable pair of a bundled asset path used by default and the file name of a themed replacement
 * texture, both fixed at construction.
 */
package com.meldelix.scramble.ui.themes;

public class ThemedTextureRegion {
    private final String mDefaultAssetPath;
    private final String mAssetFileName;

    public ThemedTextureRegion(String defaultAssetPath, String assetFileName){
        mDefaultAssetPath = defaultAssetPath;
        mAssetFileName = assetFileName;
    }

    public String getDefaultAssetPath()
    {
        return mDefaultAssetPath;
    }

    public String getAssetFileName()
    {
        return mAssetFileName;
    }
}
