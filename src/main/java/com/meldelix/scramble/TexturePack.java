package com.meldelix.scramble;

/**
 * A texture packed with many images, and the regions of those images.
 */
public class TexturePack {
    private final Texture mTexture;
    private final GameTextures mGameTextures;

    public TexturePack(Texture pTexture, GameTextures pGameTextures) {
        mTexture = pTexture;
        mGameTextures = pGameTextures;
    }

    public Texture getTexture() { return mTexture; }
    public GameTextures getGameTextures() { return mGameTextures; }
}
