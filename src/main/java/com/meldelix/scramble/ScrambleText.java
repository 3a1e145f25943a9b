/*
 * An engine entity holding one line of text whose width and height come from its SceneFont
 * metrics. The character maximum fixed at construction bounds every later setText.
 */
package com.meldelix.scramble;

import org.andengine.util.HorizontalAlign;

/**
 * A line of text in the scene, sized from its font.
 */
public class ScrambleText extends BaseEntity {
    protected final SceneFont mFont;
    protected final VertexBufferObjectManager mVertexBufferObjectManager;
    protected final int mCharactersMaximum;
    protected CharSequence mText;
    /**
     * Stays null until set; setText neither reads nor changes it.
     */
    protected HorizontalAlign mHorizontalAlign;

    public ScrambleText(float pX, float pY, SceneFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        // Sets the maximum to the initial text's length, so later text may not be longer; a null
        // text throws here.
        this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public ScrambleText(float pX, float pY, SceneFont pFont, CharSequence pText, int pCharactersMaximum,
                        VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
        setText(pText);
    }

    public CharSequence getText() {
        return mText;
    }

    /** Text longer than the maximum the text was made for is refused, as in the engine. */
    public void setText(CharSequence pText) {
        // The check runs before any field changes, so a refused text keeps the old text and size.
        if (pText.length() > mCharactersMaximum) {
            throw new IllegalArgumentException("Text is too long: " + pText.length() + " > " + mCharactersMaximum);
        }
        mText = pText;
        // For a font of size 20, "CAT" gives a width of 3 × 20 × 0.6 = 36 and a height of 20.
        mWidth = mFont.getTextWidth(pText);
        mHeight = mFont.getLineHeight();
    }

    public SceneFont getFont() {
        return mFont;
    }

    public int getCharactersMaximum() {
        return mCharactersMaximum;
    }

    public HorizontalAlign getHorizontalAlign() {
        return mHorizontalAlign;
    }

    public void setHorizontalAlign(HorizontalAlign pHorizontalAlign) {
        mHorizontalAlign = pHorizontalAlign;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }
}
