/*
 * A circled-number badge drawn at 0.9 scale, whose number sits 2 units above the centre and fades
 * together with the badge.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

public class PointsBadgeSprite extends CircledNumberSprite {
    public PointsBadgeSprite(final TextureRegion textureRegion, final SceneFont font, final VertexBufferObjectManager vboManager) {
        super(textureRegion, font, 4, vboManager);
        setScale(0.9f);
    }

    @Override
    protected void centerText() {
        final float textX = (mWidth - mText.getWidth())*0.5f;
        final float textY = (mHeight - mText.getHeight())*0.5f - 2.f;
        mText.setPosition(textX, textY);
    }

    /**
     * Passes the alpha on to mText so that fading the badge also fades its number.
     */
    @Override
    public void setAlpha(final float alpha) {
        super.setAlpha(alpha);
        mText.setAlpha(alpha);
    }
}
