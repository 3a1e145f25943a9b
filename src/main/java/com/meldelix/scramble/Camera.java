package com.meldelix.scramble;

/**
 * The part of the scene shown on the surface: its left/top corner and its size in scene units.
 */
public class Camera {
    private float mXMin;
    private float mYMin;
    private float mWidth;
    private float mHeight;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        set(pX, pY, pWidth, pHeight);
    }

    public void set(float pX, float pY, float pWidth, float pHeight) {
        mXMin = pX;
        mYMin = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getXMin() { return mXMin; }
    public float getYMin() { return mYMin; }
    public float getXMax() { return mXMin + mWidth; }
    public float getYMax() { return mYMin + mHeight; }
    public float getWidth() { return mWidth; }
    public float getHeight() { return mHeight; }
    public float getCenterX() { return mXMin + mWidth * 0.5f; }
    public float getCenterY() { return mYMin + mHeight * 0.5f; }
}
