/*
 * Colours each new particle once, at initialization, drawing every channel within its own min–max
 * range. Updates leave the colour as set.
 */
package com.meldelix.scramble;

/**
 * Gives each particle a colour, fixed or random within a range per channel.
 */
public class ParticleColorInitializer<T extends ModifierTarget> implements UpdatingParticleInitializer<T> {
    private final float mMinRed;
    private final float mMaxRed;
    private final float mMinGreen;
    private final float mMaxGreen;
    private final float mMinBlue;
    private final float mMaxBlue;

    public ParticleColorInitializer(float pRed, float pGreen, float pBlue) {
        // Single-colour form: each channel's min and max are equal, so the random draw always
        // yields that value.
        this(pRed, pRed, pGreen, pGreen, pBlue, pBlue);
    }

    public ParticleColorInitializer(float pMinRed, float pMaxRed, float pMinGreen, float pMaxGreen, float pMinBlue, float pMaxBlue) {
        mMinRed = pMinRed;
        mMaxRed = pMaxRed;
        mMinGreen = pMinGreen;
        mMaxGreen = pMaxGreen;
        mMinBlue = pMinBlue;
        mMaxBlue = pMaxBlue;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        // Each channel draws its own fraction, so red, green and blue vary independently within
        // their ranges.
        pParticle.getEntity().setColor(random(mMinRed, mMaxRed), random(mMinGreen, mMaxGreen), random(mMinBlue, mMaxBlue));
    }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
    }

    /**
     * Min plus a random share of the span: min 0.2, max 0.6 and a fraction of 0.5 give 0.4.
     */
    private static float random(float pMin, float pMax) {
        return pMin + MathUtils.RANDOM.nextFloat() * (pMax - pMin);
    }
}
