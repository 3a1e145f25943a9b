/*
 * A sprite that shows a number centred over its texture, with room for at most pMaxCharacters
 * characters. It starts hidden, and showNumber sets the text, re-centres it and makes the sprite
 * visible. setScale applies the same scale to the text, so subclasses that want a different text
 * scale must set it afterwards.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

public class CircledNumberSprite extends ParticleSprite {
    protected final ScrambleText mText;

    public CircledNumberSprite(final TextureRegion pTextureRegion, final SceneFont pNumberFont, final int pMaxCharacters, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0f, 0f, pTextureRegion, pVertexBufferObjectManager);
        final float originX = mWidth * 0.5f;
        setScaleCenterX(originX);

        mText = new ScrambleText(0, 0, pNumberFont, "", pMaxCharacters, pVertexBufferObjectManager);
        attachChild(mText);

        // Starts hidden until the first showNumber call.
        hideNumber();
    }

    @Override
    public void setScale(float pScale)
    {
        super.setScale(pScale);
        // Keeps the text scaled with the badge; this overwrites any text scale set earlier.
        mText.setScale(pScale);
    }

    public void showNumber(final int pNumber){
        mText.setText(String.valueOf(pNumber));
        // Centring runs after the text changes because it uses the new text width. Example: a
        // 60-wide badge with a 20-wide "12" puts the text at x = 20.
        mText.setScaleCenterX(mText.getWidth() * 0.5f);
        centerText();

        setVisible(true);
    }

    public void hideNumber(){
        // Only visibility changes; the old text is kept and reappears on the next showNumber with
        // a new value.
        setVisible(false);
    }

    protected void centerText() {
        final float centeredX = (mWidth - mText.getWidth()) * 0.5f;
        final float centeredY = (mHeight - mText.getHeight()) * 0.5f;

        mText.setPosition(centeredX, centeredY);
    }

}
