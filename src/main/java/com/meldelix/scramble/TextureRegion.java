/*
 * Stores a region's texture position, size and rotated flag. set can later change the position and
 * size, while the texture and the rotation stay fixed.
 */
package com.meldelix.scramble;

/**
 * A rectangle of a texture that a sprite shows; sprites take their size from it.
 */
public class TextureRegion {
    protected final Texture mTexture;
    protected float mTextureX;
    protected float mTextureY;
    protected float mWidth;
    protected float mHeight;
    protected boolean mRotated;

    public TextureRegion(Texture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight) {
        // Regions made with this constructor are never rotated.
        this(pTexture, pTextureX, pTextureY, pWidth, pHeight, false);
    }

    public TextureRegion(Texture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight, boolean pRotated) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mWidth = pWidth;
        mHeight = pHeight;
        mRotated = pRotated;
    }

    public Texture getTexture() { return mTexture; }
    public float getTextureX() { return mTextureX; }
    public float getTextureY() { return mTextureY; }
    public float getWidth() { return mWidth; }
    public float getHeight() { return mHeight; }
    public boolean isRotated() { return mRotated; }

    public void set(float pTextureX, float pTextureY, float pWidth, float pHeight) {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * Makes a separate region with the same values; the texture object is shared, not copied.
     */
    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mTextureX, mTextureY, mWidth, mHeight, mRotated);
    }

    public TextureRegion copyRegion() {
        // deepCopy is called virtually, so for a tiled region this copies every tile.
        return deepCopy();
    }
}
