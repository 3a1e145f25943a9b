/*
 * Picks a random spawn point within a circle of the set radius around the emitter's centre.
 */
package com.meldelix.scramble;

/**
 * Emits from anywhere in a circle around its centre.
 */
public class CircleParticleEmitter extends ParticleEmitter {
    protected float mRadius;

    public CircleParticleEmitter(float pCenterX, float pCenterY, float pRadius) {
        super(pCenterX, pCenterY);
        mRadius = pRadius;
    }

    public float getRadius() { return mRadius; }
    public void setRadius(float pRadius) { mRadius = pRadius; }

    @Override
    public void getPositionOffset(float[] pOffset) {
        // Angle and distance are both uniform, so points crowd toward the centre: with a radius of
        // 10, half the points fall within 5 units.
        double angle = MathUtils.RANDOM.nextFloat() * 2 * Math.PI;
        float distance = MathUtils.RANDOM.nextFloat() * mRadius;
        // pOffset receives the centre plus the polar offset, not the offset alone.
        pOffset[0] = mCenterX + (float) Math.cos(angle) * distance;
        pOffset[1] = mCenterY + (float) Math.sin(angle) * distance;
    }
}
