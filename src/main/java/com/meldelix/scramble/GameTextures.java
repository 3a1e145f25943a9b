package com.meldelix.scramble;

import android.util.SparseArray;

/**
 * The regions of a texture pack, by their id in the pack's XML.
 */
public class GameTextures {
    private final SparseArray<TextureRegion> mTextureRegions = new SparseArray<TextureRegion>();

    public void put(int pId, TextureRegion pTextureRegion) {
        mTextureRegions.put(pId, pTextureRegion);
    }

    public TextureRegion getTextureRegion(int pId) {
        return mTextureRegions.get(pId);
    }

    public int size() {
        return mTextureRegions.size();
    }
}
