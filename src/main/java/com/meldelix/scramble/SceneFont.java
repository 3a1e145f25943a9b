package com.meldelix.scramble;

/**
 * A font of the scene's texts. Only its metrics matter, as nothing is drawn: each letter is
 * taken to be 0.6 of the size wide, and a line the size high.
 */
public class SceneFont {
    private static final float LETTER_WIDTH_RATIO = 0.6f;

    private final float mSize;
    private final int mColor;

    public SceneFont(float pSize, int pColor) {
        mSize = pSize;
        mColor = pColor;
    }

    public float getSize() { return mSize; }
    public int getColor() { return mColor; }
    public float getLineHeight() { return mSize; }

    public float getTextWidth(CharSequence pText) {
        return pText == null ? 0 : pText.length() * mSize * LETTER_WIDTH_RATIO;
    }

    /** The glyphs come from the font file when needed. */
    public void prepareForText() {
    }

    public void prepareLetters(char... pCharacters) {
    }

    public void load() {
    }

    public void unload() {
    }
}
