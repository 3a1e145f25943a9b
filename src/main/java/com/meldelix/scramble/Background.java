/*
 * Holds the colour shown behind the scene, opaque black unless a constructor sets it, together
 * with a flag saying whether it is used. onUpdate and reset do nothing here, so subclasses supply
 * any per-frame change.
 */
package com.meldelix.scramble;

/**
 * What the scene shows behind its children: a colour, stepped by the engine with the scene.
 */
public class Background {
    private final RgbaColor mColor = new RgbaColor(0, 0, 0, 1);
    private boolean mColorEnabled = true;

    public Background() {
    }

    public Background(float pRed, float pGreen, float pBlue) {
        mColor.set(pRed, pGreen, pBlue);
    }

    public Background(RgbaColor pColor) {
        mColor.set(pColor);
    }

    public RgbaColor getColor() { return mColor; }
    public void setColor(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue); }
    public void setColor(RgbaColor pColor) { mColor.set(pColor); }
    public boolean isColorEnabled() { return mColorEnabled; }
    public void setColorEnabled(boolean pColorEnabled) { mColorEnabled = pColorEnabled; }

    public void onUpdate(float pSecondsElapsed) {
    }

    public void reset() {
    }
}
