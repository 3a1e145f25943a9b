/*
 * Picks particle start points on the four edges of a rectangle given by its centre and size,
 * rather than inside it.
 */
package com.meldelix.scramble;

/**
 * Emits from the outline of a rectangle centred on its centre.
 */
public class BoundedParticleEmitter extends RectangleParticleEmitter {
    public BoundedParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
        super(pCenterX, pCenterY, pWidth, pHeight);
    }

    /**
     * One flag picks top/bottom or left/right, another picks near or far, and along places the
     * point on that edge. Centre (0,0), size 10x4, horizontal, far, along 0.5 gives (0, 2).
     */
    @Override
    public void getPositionOffset(float[] pOffset) {
        float along = MathUtils.RANDOM.nextFloat();
        boolean horizontalSide = MathUtils.RANDOM.nextBoolean();
        boolean farSide = MathUtils.RANDOM.nextBoolean();
        float left = mCenterX - mWidth * 0.5f;
        float top = mCenterY - mHeight * 0.5f;
        pOffset[0] = horizontalSide ? left + along * mWidth : (farSide ? left + mWidth : left);
        pOffset[1] = horizontalSide ? (farSide ? top + mHeight : top) : top + along * mHeight;
    }
}
