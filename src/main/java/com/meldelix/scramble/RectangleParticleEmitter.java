/*
 * Gives each particle a starting offset drawn at random from a width-by-height rectangle around
 * the emitter's centre.
 */
package com.meldelix.scramble;

/**
 * Emits from anywhere in a rectangle centred on its centre.
 */
public class RectangleParticleEmitter extends ParticleEmitter {
    protected float mWidth;
    protected float mHeight;

    public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
        super(pCenterX, pCenterY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() { return mWidth; }
    public float getHeight() { return mHeight; }

    @Override
    public void getPositionOffset(float[] pOffset) {
        // Takes the left edge and adds a random fraction of the width. For centre 100, width 40
        // and fraction 0.25, this gives 80 + 10 = 90.
        pOffset[0] = mCenterX - mWidth * 0.5f + MathUtils.RANDOM.nextFloat() * mWidth;
        pOffset[1] = mCenterY - mHeight * 0.5f + MathUtils.RANDOM.nextFloat() * mHeight;
    }
}
