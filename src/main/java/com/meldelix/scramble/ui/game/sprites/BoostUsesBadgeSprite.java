/*
 * A two-character number badge drawn at 1.1 scale with 0.7-scale text, centred one unit higher
 * than its parent class places it.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

public class BoostUsesBadgeSprite extends CircledNumberSprite {

    public BoostUsesBadgeSprite(final TextureRegion pBadgeTextureRegion, final SceneFont pNumberFont, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pBadgeTextureRegion, pNumberFont, 2, pVertexBufferObjectManager);
        // The parent's setScale also sets the text scale to 1.1, so the text scale must be set
        // after this call to stick at 0.7.
        this.setScale(1.1f);
        this.mText.setScale(0.7f);
    }

    @Override
    protected void centerText() {
        final float centeredX = (mWidth - mText.getWidth()) * 0.5f;
        // Shifted up by one unit from the exact centre used by CircledNumberSprite.
        final float centeredY = ((mHeight - mText.getHeight()) * 0.5f) - 1;

        mText.setPosition(centeredX, centeredY);
    }


}
