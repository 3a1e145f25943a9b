/*
 * A sprite showing one tile of a tiled texture region: setCurrentTileIndex writes the chosen index
 * both to this sprite and to the region, so getCurrentTileIndex reports the last index set here
 * while the region draws it.
 */
package com.meldelix.scramble;

/**
 * A tiled sprite: shows one tile of a tiled texture region at a time.
 */
public class DialogBackground extends ParticleSprite {
    private final TiledTextureRegion mTiledTextureRegion;
    /**
     * Holds 0 until setCurrentTileIndex is called, and changes only through that method.
     */
    private int mCurrentTileIndex;

    public DialogBackground(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
                            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mTiledTextureRegion = pTiledTextureRegion;
    }

    public DialogBackground(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion,
                            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
        mTiledTextureRegion = pTiledTextureRegion;
    }

    public TiledTextureRegion getTiledTextureRegion() { return mTiledTextureRegion; }
    public int getCurrentTileIndex() { return mCurrentTileIndex; }
    public int getTileCount() { return mTiledTextureRegion.getTileCount(); }

    public void setCurrentTileIndex(int pTileIndex) {
        mCurrentTileIndex = pTileIndex;
        // The index is passed on to the region unchanged; getTileCount reads the region's count,
        // which is the range of tiles the region holds.
        mTiledTextureRegion.setCurrentTileIndex(pTileIndex);
    }
}
