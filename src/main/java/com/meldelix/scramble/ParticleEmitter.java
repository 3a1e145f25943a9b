package com.meldelix.scramble;

/**
 * Where a particle system's particles start: a point, or (in the subclasses) a shape around it.
 */
public class ParticleEmitter {
    protected float mCenterX;
    protected float mCenterY;

    public ParticleEmitter(float pCenterX, float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    public float getCenterX() { return mCenterX; }
    public float getCenterY() { return mCenterY; }
    public void setCenterX(float pCenterX) { mCenterX = pCenterX; }
    public void setCenterY(float pCenterY) { mCenterY = pCenterY; }

    public void setCenter(float pCenterX, float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    /** Writes a start position into pOffset[0], pOffset[1]. */
    public void getPositionOffset(float[] pOffset) {
        pOffset[0] = mCenterX;
        pOffset[1] = mCenterY;
    }
}
