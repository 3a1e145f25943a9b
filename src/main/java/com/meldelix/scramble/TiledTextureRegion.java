/*
 * Holds an array of tiles and a current index. The position and size getters delegate to the
 * current tile, so callers that treat this as a plain TextureRegion see one tile. create cuts a
 * rectangle into an even grid, and nextTile cycles through the tiles.
 */
package com.meldelix.scramble;

/**
 * A set of same-sized regions (tiles) of one texture; a tiled sprite shows one of them at a time.
 * Width and height are those of the current tile.
 */
public class TiledTextureRegion extends TextureRegion {
    protected final TextureRegion[] mTextureRegions;
    protected int mCurrentTileIndex;

    public TiledTextureRegion(Texture pTexture, TextureRegion... pTextureRegions) {
        // The base rectangle is all zero and is never read by the overridden getters.
        super(pTexture, 0, 0, 0, 0);
        mTextureRegions = pTextureRegions;
    }

    /** Cuts a rectangle of the texture into pTileColumns x pTileRows tiles, row by row. */
    public static TiledTextureRegion create(Texture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight,
                                            int pTileColumns, int pTileRows) {
        TextureRegion[] regions = new TextureRegion[pTileColumns * pTileRows];
        float tileWidth = pWidth / pTileColumns;
        float tileHeight = pHeight / pTileRows;
        for (int row = 0; row < pTileRows; row++) {
            for (int column = 0; column < pTileColumns; column++) {
                // Tiles are stored row by row; for example, with 3 columns, row 1 column 2 is
                // index 5, at x = pTextureX + 2 * tileWidth.
                regions[row * pTileColumns + column] = new TextureRegion(pTexture,
                        pTextureX + column * tileWidth, pTextureY + row * tileHeight, tileWidth, tileHeight);
            }
        }
        return new TiledTextureRegion(pTexture, regions);
    }

    public int getTileCount() { return mTextureRegions.length; }
    public int getCurrentTileIndex() { return mCurrentTileIndex; }
    public void setCurrentTileIndex(int pTileIndex) { mCurrentTileIndex = pTileIndex; }
    /**
     * Wraps to 0 after the last tile; for example, with 4 tiles, index 3 becomes 0.
     */
    public void nextTile() { mCurrentTileIndex = (mCurrentTileIndex + 1) % mTextureRegions.length; }
    public TextureRegion getTextureRegion(int pTileIndex) { return mTextureRegions[pTileIndex]; }

    @Override public float getTextureX() { return current().getTextureX(); }
    @Override public float getTextureY() { return current().getTextureY(); }
    @Override public float getWidth() { return current().getWidth(); }
    @Override public float getHeight() { return current().getHeight(); }

    private TextureRegion current() {
        return mTextureRegions[mCurrentTileIndex];
    }

    @Override
    public TiledTextureRegion deepCopy() {
        // Each tile is copied, so calling set on a copied tile leaves this region's tiles
        // unchanged; the current index carries over.
        TextureRegion[] regions = new TextureRegion[mTextureRegions.length];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = mTextureRegions[i].deepCopy();
        }
        TiledTextureRegion copy = new TiledTextureRegion(mTexture, regions);
        copy.mCurrentTileIndex = mCurrentTileIndex;
        return copy;
    }
}
