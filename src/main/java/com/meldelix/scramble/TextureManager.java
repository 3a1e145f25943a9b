/*
 * Tracks loaded textures without duplicates, marking each one loaded when it is added and unloaded
 * when it is removed or cleared.
 */
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the textures the scene loaded, so they can be unloaded together.
 */
public class TextureManager {
    private final List<Texture> mTextures = new ArrayList<Texture>();

    public boolean loadTexture(Texture pTexture) {
        // A texture already held is neither added again nor reloaded; false tells the caller.
        if (mTextures.contains(pTexture)) {
            return false;
        }
        mTextures.add(pTexture);
        pTexture.load();
        return true;
    }

    public boolean unloadTexture(Texture pTexture) {
        // Unloads even a texture that is not held; the result says whether it was held.
        pTexture.unload();
        return mTextures.remove(pTexture);
    }

    public void clear() {
        for (Texture texture : mTextures) {
            texture.unload();
        }
        mTextures.clear();
    }
}
