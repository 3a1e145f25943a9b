/*
 * A mutable colour with four float channels. The constructors and set overloads all funnel into
 * set(r, g, b): the four-value form also sets alpha, and the copy form reads another colour's
 * fields. equals and hashCode compare all four channels.
 */
package com.meldelix.scramble;

/**
 * A red, green, blue and alpha colour, each part from 0 to 1.
 */
public class RgbaColor {
    public static final RgbaColor WHITE = new RgbaColor(1, 1, 1, 1);
    public static final RgbaColor BLACK = new RgbaColor(0, 0, 0, 1);
    /** The colour an entity has when nothing tints it. */
    public static final RgbaColor DEFAULT = WHITE;
    /** The colour that undoes a darkening tint. */
    public static final RgbaColor LIGHT_COLOR = WHITE;
    /** The timer's colour in the last ten seconds. */
    public static final RgbaColor WARNING = new RgbaColor(1, 0, 0, 1);

    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mAlpha;

    /**
     * Giving three channels makes the colour opaque, because alpha defaults to 1.
     */
    public RgbaColor(float pRed, float pGreen, float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public RgbaColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    public RgbaColor(RgbaColor pColor) {
        set(pColor);
    }

    public float getRed() { return mRed; }
    public float getGreen() { return mGreen; }
    public float getBlue() { return mBlue; }
    public float getAlpha() { return mAlpha; }
    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    /**
     * Leaves alpha unchanged, so a colour's hue can change while its transparency stays the same.
     */
    public void set(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public void set(float pRed, float pGreen, float pBlue, float pAlpha) {
        set(pRed, pGreen, pBlue);
        mAlpha = pAlpha;
    }

    public void set(RgbaColor pColor) {
        set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    @Override
    public boolean equals(Object pOther) {
        if (!(pOther instanceof RgbaColor)) {
            return false;
        }
        RgbaColor other = (RgbaColor) pOther;
        // Channels are compared with ==, so two colours match only when every channel holds
        // exactly the same float.
        return mRed == other.mRed && mGreen == other.mGreen && mBlue == other.mBlue && mAlpha == other.mAlpha;
    }

    @Override
    public int hashCode() {
        // Weights the bit patterns of red, green, blue and alpha by 31³, 31², 31 and 1. The int
        // arithmetic may overflow and wrap, which only scatters the hash.
        return Float.floatToIntBits(mRed) * 31 * 31 * 31 + Float.floatToIntBits(mGreen) * 31 * 31
                + Float.floatToIntBits(mBlue) * 31 + Float.floatToIntBits(mAlpha);
    }

    @Override
    public String toString() {
        return "[Red: " + mRed + ", Green: " + mGreen + ", Blue: " + mBlue + ", Alpha: " + mAlpha + "]";
    }
}
