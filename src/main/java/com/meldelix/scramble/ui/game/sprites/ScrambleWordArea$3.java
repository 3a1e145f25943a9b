package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

/**
 * The congratulatory word sprite. Tiles in its region may differ in size, so its width and height
 * follow whichever tile is selected.
 */
class ScrambleWordArea$3 extends DialogBackground {

    ScrambleWordArea$3(ScrambleWordArea pArea, float x, float y, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(x, y, pTextureRegion, pVertexBufferObjectManager);
        area = pArea;
    }

    // Resizes the sprite to the size of the newly selected tile
    @Override
    public void setCurrentTileIndex(int pTileIndex) {
        super.setCurrentTileIndex(pTileIndex);
        setWidth(getTextureRegion().getWidth());
        setHeight(getTextureRegion().getHeight());
    }

    private final ScrambleWordArea area;
}
