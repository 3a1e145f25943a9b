package com.meldelix.scramble;

/**
 * How a texture is sampled (filtering, wrapping). Nothing is drawn, so only the choice is kept.
 */
public class TextureOptions {
    public static final TextureOptions STANDARD = new TextureOptions(false);
    public static final TextureOptions BILINEAR = new TextureOptions(true);

    private final boolean mBilinear;

    public TextureOptions(boolean pBilinear) {
        mBilinear = pBilinear;
    }

    public boolean isBilinear() { return mBilinear; }
}
