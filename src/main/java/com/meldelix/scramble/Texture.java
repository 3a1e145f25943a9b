package com.meldelix.scramble;

/**
 * A texture of the scene's sprites. The engine draws nothing, so a texture holds only its size.
 */
public class Texture {
    private final int mWidth;
    private final int mHeight;
    private boolean mLoaded;

    public Texture(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public boolean isLoadedToHardware() { return mLoaded; }

    public void load() {
        mLoaded = true;
    }

    public void unload() {
        mLoaded = false;
    }
}
