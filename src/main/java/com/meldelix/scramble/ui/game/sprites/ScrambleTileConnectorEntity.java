package com.meldelix.scramble.ui.game.sprites;

import android.util.SparseArray;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

/**
 * Serves as an object pool for letter connector sprites. Holds horizontal, vertical and two
 * diagonal kinds of connectors, keyed by the pair of tiles they connect.
 * 
 */
public class ScrambleTileConnectorEntity extends BaseEntity {
    private final int mBoardSize;
    private final float mTextureScaleFactor;

    /**
     * Keyed by getSparseArrayKey of the two tile indices, so each unordered pair of adjacent tiles
     * maps to exactly one sprite.
     */
    private final SparseArray<ModifierTarget> mConnectors;
    /**
     * The last z-index handed out by showConnector. hideAllConnectors resets it to 0, so the most
     * recently shown connector always holds the highest value.
     */
    private int mCurrentZIndex;

    /**
     * Creates the letter connector entities and sets them to be invisible.
     * 
     * @param pSize the size of the board
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the spacing between each tile
     * @param pHorizontalConnectorTextureRegion the texture region for the horizontal connectors
     * @param pVerticalConnectorTextureRegion the texture region for the vertical connectors
     * @param pTLBRConnectorTextureRegion the texture region for the top-left to bottom-right
     *            connectors
     * @param pTRBLConnectorTextureRegion the texture region for the top-right to bottom-left
     *            connectors
     * @param pTextureScaleFactor the scale to apply to each connector
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    public ScrambleTileConnectorEntity(final int pSize, final float pTileWidth,
            final float pTileHeight, final float pTileSpacing,
            final TextureRegion pHorizontalConnectorTextureRegion,
            final TextureRegion pVerticalConnectorTextureRegion,
            final TextureRegion pTLBRConnectorTextureRegion,
            final TextureRegion pTRBLConnectorTextureRegion, final float pTextureScaleFactor,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        mCurrentZIndex = 0;

        mBoardSize = pSize;

        // Capacity is the exact connector count: size*(size-1) horizontal, the same number
        // vertical, and (size-1)^2 for each diagonal direction. A 4x4 board gives 12 + 12 + 18 =
        // 42.
        final int cHorizontalSize = mBoardSize * (mBoardSize - 1);
        final int cVerticalSize = mBoardSize * (mBoardSize - 1);
        final int cDiagonalSize = (mBoardSize - 1) * (mBoardSize - 1) * 2;
        mConnectors = new SparseArray<ModifierTarget>(cHorizontalSize + cVerticalSize + cDiagonalSize);

        mTextureScaleFactor = pTextureScaleFactor;

        initializeConnectors(pTileWidth, pTileHeight, pTileSpacing,
                pHorizontalConnectorTextureRegion, pVerticalConnectorTextureRegion,
                pTLBRConnectorTextureRegion, pTRBLConnectorTextureRegion, pVertexBufferObjectManager);
    }

    /**
     * Instantiates the connector sprites.
     * 
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the space between each tile
     * @param pHorizontalTextureRegion the texture region for the horizontal connectors
     * @param pVerticalTextureRegion the texture region for the vertical connectors
     * @param pTLBRTextureRegion the texture region for the top-left to bottom-right connectors
     * @param pTRBLTextureRegion the texture region for the top-right to bottom-left connectors
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    private void initializeConnectors(final float pTileWidth, final float pTileHeight,
            final float pTileSpacing, final TextureRegion pHorizontalTextureRegion,
            final TextureRegion pVerticalTextureRegion, final TextureRegion pTLBRTextureRegion,
            final TextureRegion pTRBLTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Each kind writes distinct keys, so call order does not affect lookup. SparseArray keeps
        // its keys sorted whatever the insertion order.
        initializeHorizontalConnectors(pTileWidth, pTileHeight, pTileSpacing,
                pHorizontalTextureRegion, pVertexBufferObjectManager);

        initializeVerticalConnectors(pTileWidth, pTileHeight, pTileSpacing, pVerticalTextureRegion,
                pVertexBufferObjectManager);

        initializeTopLeftBottomRightConnectors(pTileWidth, pTileHeight, pTileSpacing, pTLBRTextureRegion,
                pVertexBufferObjectManager);

        initializeTopRightBottomLeftConnectors(pTileWidth, pTileHeight, pTileSpacing, pTRBLTextureRegion,
                pVertexBufferObjectManager);

        // Runs last so every sprite of every kind starts hidden with z-index 0 and the counter at
        // 0.
        hideAllConnectors();
    }

    /**
     * Instantiates the horizontal connectors.
     * 
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the space between each tile
     * @param pTextureRegion the texture region for the horizontal connectors
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    private void initializeHorizontalConnectors(final float pTileWidth, final float pTileHeight,
            final float pTileSpacing, final TextureRegion pTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Vertical offset that centres the connector inside one row band of height tileHeight +
        // spacing.
        final float cTileYCenterOffset = (pTileHeight + pTileSpacing - pTextureRegion.getHeight())
                / 2.0f;
        final float cConnectorWidth = pTextureRegion.getWidth();
        final float cConnectorHeight = pTextureRegion.getHeight();

        for (int j = 0; j < mBoardSize; ++j) {
            for (int i = 0; i < mBoardSize - 1; ++i) {
                final int tileIndex1 = ScrambleBoard.getTileIndex(mBoardSize, j, i);
                final int tileIndex2 = ScrambleBoard.getTileIndex(mBoardSize, j, i + 1);
                final int index = getSparseArrayKey(tileIndex1, tileIndex2);

                // The left edge of column i is (i - size/2) * pitch, so adding one pitch reaches
                // the edge shared with column i + 1. Subtracting half the width centres the sprite
                // on that edge. With size 4, pitch 100, width 20 and i = 0: -200 + 100 - 10 =
                // -110, so the board is centred on x = 0.
                final float x = (i - mBoardSize * 0.5f) * (pTileWidth + pTileSpacing)
                        + (pTileWidth + pTileSpacing) - cConnectorWidth * 0.5f;
                // Rows are laid out from (size - 1 - j) * pitch, so row 0 gets the largest y and
                // the last row gets 0.
                final float y = (mBoardSize - 1 - j) * (pTileHeight + pTileSpacing)
                        + cTileYCenterOffset;

                final ParticleSprite connector = new ParticleSprite(x, y, pTextureRegion,
                        pVertexBufferObjectManager);
                // Scaling about the sprite's centre keeps the scaled connector centred on the
                // position computed above.
                connector.setScaleCenter(cConnectorWidth * 0.5f, cConnectorHeight * 0.5f);
                connector.setScale(mTextureScaleFactor);
                attachChild(connector);
                mConnectors.put(index, connector);
            }
        }
    }

    /**
     * Instantiates the vertical connectors.
     * 
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the space between each tile
     * @param pTextureRegion the texture region for the vertical connectors
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    private void initializeVerticalConnectors(final float pTileWidth, final float pTileHeight,
            final float pTileSpacing, final TextureRegion pTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Centres the connector horizontally inside column j. The vertical offset is half the
        // height, so the sprite straddles a row edge.
        final float cTileXOffset = (pTileWidth + pTileSpacing - pTextureRegion.getWidth()) * 0.5f;
        final float cTileYOffset = -pTextureRegion.getHeight() * 0.5f;

        final float cConnectorWidth = pTextureRegion.getWidth();
        final float cConnectorHeight = pTextureRegion.getHeight();

        for (int i = 0; i < mBoardSize - 1; ++i) {
            for (int j = 0; j < mBoardSize; ++j) {
                final int index = getSparseArrayKey(ScrambleBoard.getTileIndex(mBoardSize, i, j),
                        ScrambleBoard.getTileIndex(mBoardSize, i + 1, j));

                final float x = (j - mBoardSize * 0.5f) * (pTileWidth + pTileSpacing) + cTileXOffset;
                // (size - 1 - i) * pitch is the edge shared by rows i and i + 1, and the sprite is
                // centred on it.
                final float y = (mBoardSize - 1 - i) * (pTileHeight + pTileSpacing) + cTileYOffset;

                final ParticleSprite connector = new ParticleSprite(x, y, pTextureRegion,
                        pVertexBufferObjectManager);
                connector.setScaleCenter(cConnectorWidth * 0.5f, cConnectorHeight * 0.5f);
                connector.setScale(mTextureScaleFactor);
                attachChild(connector);
                mConnectors.put(index, connector);
            }
        }
    }

    /**
     * Instantiates the top-left to bottom-right connectors.
     * 
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the space between each tile
     * @param pTextureRegion the texture region for the diagonal connectors
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    private void initializeTopLeftBottomRightConnectors(final float pTileWidth,
            final float pTileHeight, final float pTileSpacing, final TextureRegion pTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        final float cConnectorWidth = pTextureRegion.getWidth();
        final float cConnectorHeight = pTextureRegion.getHeight();

        // Starts at 1 because each tile is paired with the one at (i - 1, j + 1). The two loops
        // cover (size - 1)^2 pairs.
        for (int i = 1; i < mBoardSize; ++i) {
            for (int j = 0; j < mBoardSize - 1; ++j) {
                final int index = getSparseArrayKey(ScrambleBoard.getTileIndex(mBoardSize, i, j),
                        ScrambleBoard.getTileIndex(mBoardSize, i - 1, j + 1));

                final float x = (j - mBoardSize * 0.5f) * (pTileWidth + pTileSpacing)
                        + (pTileWidth + pTileSpacing) - cConnectorWidth * 0.5f;
                // (size - i) * pitch is the edge between rows i - 1 and i, so together with x the
                // sprite sits on the corner shared by the four tiles.
                final float y = (mBoardSize - 1 - i) * (pTileHeight + pTileSpacing)
                        + (pTileHeight + pTileSpacing) - cConnectorHeight * 0.5f;

                final ParticleSprite connector = new ParticleSprite(x, y, pTextureRegion,
                        pVertexBufferObjectManager);
                connector.setScaleCenter(cConnectorWidth * 0.5f, cConnectorHeight * 0.5f);
                connector.setScale(mTextureScaleFactor);
                attachChild(connector);
                mConnectors.put(index, connector);
            }
        }
    }

    /**
     * Instantiates the top-right to bottom-left connectors.
     * 
     * @param pTileWidth the width of each tile
     * @param pTileHeight the height of each tile
     * @param pTileSpacing the space between each tile
     * @param pTextureRegion the texture region for each connector sprite
     * @param pVertexBufferObjectManager the object manager for the connector sprites
     */
    private void initializeTopRightBottomLeftConnectors(final float pTileWidth,
            final float pTileHeight, final float pTileSpacing, final TextureRegion pTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        final float cConnectorWidth = pTextureRegion.getWidth();
        final float cConnectorHeight = pTextureRegion.getHeight();

        // Pairs tile (i, j) with (i + 1, j + 1). Both loops stop one short so the partner stays on
        // the board.
        for (int i = 0; i < mBoardSize - 1; ++i) {
            for (int j = 0; j < mBoardSize - 1; ++j) {
                final int index = getSparseArrayKey(ScrambleBoard.getTileIndex(mBoardSize, i, j),
                        ScrambleBoard.getTileIndex(mBoardSize, i + 1, j + 1));

                final float x = (j - mBoardSize * 0.5f) * (pTileWidth + pTileSpacing)
                        + (pTileWidth + pTileSpacing) - 0.5f * cConnectorWidth;
                // (size - 1 - i) * pitch is the edge between rows i and i + 1, so together with x
                // the sprite sits on the four tiles' shared corner.
                final float y = (mBoardSize - 1 - i) * (pTileHeight + pTileSpacing) - cConnectorHeight
                        * 0.5f;

                final ParticleSprite connector = new ParticleSprite(x, y, pTextureRegion,
                        pVertexBufferObjectManager);
                connector.setScaleCenter(cConnectorWidth * 0.5f, cConnectorHeight * 0.5f);
                connector.setScale(mTextureScaleFactor);
                attachChild(connector);
                mConnectors.put(index, connector);
            }
        }
    }

    /**
     * Packs the larger index into the high 16 bits and the smaller into the low 16. Both (5, 1)
     * and (1, 5) give (5 << 16) | 1 = 327681. Keys stay unique only while tile indices are below
     * 65536.
     */
    private static int getSparseArrayKey(int pTileIndex1, int pTileIndex2) {
        // symmetrical operation is necessary because order doesn't matter when connecting two letter tiles
        return (Math.max(pTileIndex1, pTileIndex2) << 16) | Math.min(pTileIndex1, pTileIndex2);
    }

    /**
     * Makes a letter connector with the specified indices visible
     * 
     * @param pTileIndex1 the index of the first tile
     * @param pTileIndex2 the index of the second tile
     */
    public void showConnector(final int pTileIndex1, final int pTileIndex2) {
        final int index = getSparseArrayKey(pTileIndex1, pTileIndex2);

        final ModifierTarget connector = mConnectors.get(index);
        // Pairs that are not adjacent have no entry and are ignored.
        if (connector != null) {
            connector.setVisible(true);
            // Each show gets a higher z-index than any connector already shown, so the newest
            // connector draws on top once the children are re-sorted.
            mCurrentZIndex += 1;
            connector.setZIndex(mCurrentZIndex);
            sortChildren(false);
        }
    }

    /**
     * Makes a letter connector with the specified indices invisible
     * 
     * @param pTileIndex1 the index of the first tile
     * @param pTileIndex2 the index of the second tile
     */
    public void hideConnector(final int pTileIndex1, final int pTileIndex2) {
        final int index = getSparseArrayKey(pTileIndex1, pTileIndex2);

        final ModifierTarget connector = mConnectors.get(index);
        // The pair must be one created by the initializers, because get returns null for any other
        // key.
        connector.setVisible(false);
        // Only this connector's z-index is cleared. mCurrentZIndex keeps counting until
        // hideAllConnectors runs.
        connector.setZIndex(0);
    }

    /**
     * Makes all of the letter connectors invisible.
     */
    public void hideAllConnectors() {
        final int connectorCount = mConnectors.size();
        for (int i = 0; i < connectorCount; ++i) {
            final ModifierTarget connector = mConnectors.valueAt(i);
            connector.setVisible(false);
            connector.setZIndex(0);
        }
        // Restarted because every connector is back at 0, so new shows begin again at 1.
        mCurrentZIndex = 0;
    }
}
