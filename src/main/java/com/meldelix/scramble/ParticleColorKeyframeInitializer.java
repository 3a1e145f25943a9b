/*
 * Sets each new particle to the from-colour. Then, on every update while the particle's life in
 * seconds lies inside the keyframe window, it blends each channel linearly toward the to-colour.
 * The window and colours sit in mutable fields shared by every particle that uses this instance.
 */
package com.meldelix.scramble;

/**
 * Tints each particle from one colour to another between two points of its life.
 */
public class ParticleColorKeyframeInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private float mFromTime;
    private float mToTime;
    private float mFromRed;
    private float mToRed;
    private float mFromGreen;
    private float mToGreen;
    private float mFromBlue;
    private float mToBlue;

    public ParticleColorKeyframeInitializer(float pFromTime, float pToTime, float pFromRed, float pToRed,
                                            float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
        set(pFromTime, pToTime, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
    }

    /** The same keyframe given colour first: from/to red, green, blue, then from/to time. */
    public void setColor(float pFromRed, float pToRed, float pFromGreen, float pToGreen,
                         float pFromBlue, float pToBlue, float pFromTime, float pToTime) {
        set(pFromTime, pToTime, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
    }

    /**
     * The one writer of all eight fields; the constructor and setColor both route here. A change
     * made while particles are alive shows on their next in-window update.
     */
    public void set(float pFromTime, float pToTime, float pFromRed, float pToRed,
                    float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromRed = pFromRed;
        mToRed = pToRed;
        mFromGreen = pFromGreen;
        mToGreen = pToGreen;
        mFromBlue = pFromBlue;
        mToBlue = pToBlue;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        pParticle.getEntity().setColor(mFromRed, mFromGreen, mFromBlue);
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
        float life = pParticle.getLifeTime();
        // A window of zero or negative length is skipped, so the colour stays where it was and no
        // division by zero occurs. After the window the last blended colour remains.
        if (life >= mFromTime && life <= mToTime && mToTime > mFromTime) {
            // p runs from 0 to 1 across the window. For a window of 1 to 3 s, a life of 1.5 s
            // gives p = 0.25, so red going from 1 to 0 becomes 0.75.
            float p = (life - mFromTime) / (mToTime - mFromTime);
            pParticle.getEntity().setColor(mFromRed + p * (mToRed - mFromRed), mFromGreen + p * (mToGreen - mFromGreen),
                    mFromBlue + p * (mToBlue - mFromBlue));
        }
    }
}
