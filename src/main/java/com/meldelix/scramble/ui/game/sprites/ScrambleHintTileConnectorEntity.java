/*
 * Builds one sprite for every pair of neighbouring tiles on a square board, keyed by the pair of
 * tile indices, and shows, turns or drops them as hint arrows. The constructor sizes a
 * SparseArray. Four initialize methods then place horizontal, vertical and both diagonal
 * connectors on the boundary between the two tiles, and all of them start hidden. showConnector
 * looks up a pair in either order, rotates its sprite to point from the first tile to the second
 * and brings it forward. dropAllHintConnectorsOffBoard makes every visible connector fall after a
 * random delay.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.util.SparseArray;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.MoveModifier;
import com.meldelix.scramble.RotationModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.EaseFunctionSource;

import java.util.Random;

/**
 * Represents the hint connectors that are displayed between the letter tiles of an
 * active scramble board.
 **/
public class ScrambleHintTileConnectorEntity extends BaseEntity {
  /**
   * One entry per neighbouring pair, keyed by getSparseArrayKey.
   */
  private final SparseArray<ModifierTarget> mConnectors;
  private final int mBoardSize; // In one dimension only, so this is a 4x4 board if this is 4

  public ScrambleHintTileConnectorEntity(
    int boardSize,
    float tileWidth,
    float tileHeight,
    float tileSpacing,
    TextureRegion hintConnectorDiagTextureRegion,
    TextureRegion hintConnectorNormalTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    mBoardSize = boardSize;

    // The number of connectors we need is all of the places where tiles can
    // touch one another, horizontally, vertically, and diagonally.
    final int totalNumberOfConnectorTypes = 2;
    // Each row has n - 1 horizontal neighbour pairs and each column n - 1 vertical ones, so each
    // of these two kinds has n(n - 1).
    final int horizontalAndVerticalConnectorsPerDirection = mBoardSize * (mBoardSize - 1);
    // Each of the two diagonal kinds has (n - 1)^2 pairs; a 4x4 board gives 12 + 12 + 18 = 42
    // connectors.
    final int diagonalConnectorsPerDirection = (mBoardSize - 1) * totalNumberOfConnectorTypes *
                                               (mBoardSize - 1);

    int totalNumberOfConnectors = (horizontalAndVerticalConnectorsPerDirection +
                                  horizontalAndVerticalConnectorsPerDirection +
                                  diagonalConnectorsPerDirection);
    // Initialize to the maximum capacity we need to minimize the number of re-allocations
    // when initializing (see initializeConnectors).
    mConnectors = new SparseArray<ModifierTarget>(totalNumberOfConnectors);

    initializeConnectors(tileWidth, tileHeight, tileSpacing,
                         hintConnectorDiagTextureRegion, hintConnectorNormalTextureRegion,
                         vertexBufferObjectManager);
  }

  private void initializeConnectors(
    float tileWidth,
    float tileHeight,
    float tileSpacing,
    TextureRegion hintConnectorDiagTextureRegion,
    TextureRegion hintConnectorNormalTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    initializeHorizontalConnectors(tileWidth, tileHeight, tileSpacing,
                                   hintConnectorNormalTextureRegion, vertexBufferObjectManager);
    initializeVerticalConnectors(tileWidth, tileHeight, tileSpacing,
                                 hintConnectorNormalTextureRegion, vertexBufferObjectManager);
    initializeTopLeftBottomRightConnectors(tileWidth, tileHeight, tileSpacing,
                                           hintConnectorDiagTextureRegion,
                                           vertexBufferObjectManager);
    // All four fills must finish before hideAllConnectors below, which only hides connectors
    // already in the array.
    initializeTopRightBottomLeftConnectors(tileWidth, tileHeight, tileSpacing,
                                           hintConnectorDiagTextureRegion,
                                           vertexBufferObjectManager);

    // The connectors are re-used to display various hints, so hide them all until needed.
    hideAllConnectors();
  }

  /**
   * Joins each tile (row, col) to its right-hand neighbour (row, col + 1).
   */
  private void initializeHorizontalConnectors(
    float tileWidth, float tileHeight, float tileSpacing,
    TextureRegion normalConnectorTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    float connectorHeight = normalConnectorTextureRegion.getHeight();
    float connectorWidth = normalConnectorTextureRegion.getWidth();

    for (int row = 0; row < mBoardSize; ++row) {
      for (int col = 0; col < (mBoardSize - 1); ++col) {
        int tileAIndex = ScrambleBoard.getTileIndex(mBoardSize, row, col);
        int tileBIndex = ScrambleBoard.getTileIndex(mBoardSize, row, col+1);
        int connectorIndex = getSparseArrayKey(tileAIndex, tileBIndex);

        // col + 1 since we draw our connectors in between the two tiles.
        float connectorX = (col - (mBoardSize * 0.5f)) * (tileWidth + tileSpacing) +
                           (tileWidth + tileSpacing) - connectorWidth * 0.5f;
        // X puts the connector's centre on the boundary between columns col and col + 1 of a board
        // centred on x = 0, and Y centres it in the row's cell, with row 0 given the largest Y.
        // For n = 4 and a tile pitch of 100, col 0 centres at x = -100 and row 0 at y = 350.
        float connectorY = (tileHeight + tileSpacing - connectorHeight) * 0.5f +
                           (mBoardSize - 1 - row) * (tileHeight + tileSpacing);

        ModifierTarget connector = new ParticleSprite(connectorX, connectorY,
                                                      connectorWidth, connectorHeight,
                                                      normalConnectorTextureRegion,
                                                      vertexBufferObjectManager);
        attachChild(connector);
        // White tint plus a 90 degree turn lays the normal texture sideways; showConnector later
        // sets the final rotation.
        connector.setColor(new RgbaColor(1f, 1f, 1f));
        connector.setRotation(90);

        mConnectors.put(connectorIndex, connector);
      }
    }
  }

  /**
   * Joins (row, col) to (row + 1, col), centring the connector within the column and on the
   * boundary between the two rows.
   */
  private void initializeVerticalConnectors(
    float tileWidth, float tileHeight, float tileSpacing,
    TextureRegion normalConnectorTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    float connectorWidth = normalConnectorTextureRegion.getWidth();
    float connectorHeight = normalConnectorTextureRegion.getHeight();

    for (int row = 0; row < (mBoardSize - 1); ++row) {
      for (int col = 0; col < mBoardSize; ++col) {
        int tileAIndex = ScrambleBoard.getTileIndex(mBoardSize, row, col);
        int tileBIndex = ScrambleBoard.getTileIndex(mBoardSize, row+1, col);
        int connectorIndex = getSparseArrayKey(tileAIndex, tileBIndex);

        float connectorX = (tileWidth + tileSpacing - connectorWidth) * 0.5f +
                           (col - (mBoardSize * 0.5f)) * (tileWidth + tileSpacing);
        // With n = 4 and a pitch of 100, the boundary between rows 0 and 1 is at y = 300, where
        // this connector's centre sits.
        float connectorY = (mBoardSize - 1 - row) * (tileHeight + tileSpacing) -
                           connectorHeight * 0.5f;

        ParticleSprite connector = new ParticleSprite(connectorX, connectorY,
                                                      connectorWidth, connectorHeight,
                                                      normalConnectorTextureRegion,
                                                      vertexBufferObjectManager);
        attachChild(connector);
        mConnectors.put(connectorIndex, connector);
      }
    }
  }

  /**
   * Joins (row, col) to (row - 1, col + 1), placing the connector at the corner where the four
   * tiles of those two rows and columns meet.
   */
  private void initializeTopLeftBottomRightConnectors(
    float tileWidth, float tileHeight, float tileSpacing,
    TextureRegion diagonalConnectorTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    float connectorWidth = diagonalConnectorTextureRegion.getWidth();
    float connectorHeight = diagonalConnectorTextureRegion.getHeight();

    // For these connectors, the valid x-indices are from 0 to mBoardSize-2 and the valid y-indices
    // are from 1 to mBoardSize-1.
    for (int row = 1; row < mBoardSize; ++row) {
      for (int col = 0; col < (mBoardSize - 1); ++col) {
        int tileAIndex = ScrambleBoard.getTileIndex(mBoardSize, row, col);
        int tileBIndex = ScrambleBoard.getTileIndex(mBoardSize, row-1, col+1);
        int connectorIndex = getSparseArrayKey(tileAIndex, tileBIndex);

        // col + 1 since we draw our connectors in between the two tiles.
        float connectorX = (col - (mBoardSize * 0.5f)) * (tileWidth + tileSpacing) +
                           (tileWidth + tileSpacing) - connectorWidth * 0.5f;
        // (row+1) since we draw our connectors in between the two tiles.
        float connectorY = (mBoardSize - 1 - row) * (tileHeight + tileSpacing) +
                           (tileHeight + tileSpacing) - connectorHeight * 0.5f;

        // (n - row) * pitch is the boundary between row and row - 1, so for n = 4, a pitch of 100
        // and row 1 the centre is at y = 300.
        ModifierTarget connector = new ParticleSprite(connectorX, connectorY,
                                                      connectorWidth, connectorHeight,
                                                      diagonalConnectorTextureRegion,
                                                      vertexBufferObjectManager);
        attachChild(connector);
        // Starting rotation only; showConnector overwrites it.
        connector.setRotation(90);

        mConnectors.put(connectorIndex, connector);
      }
    }
  }

  /**
   * Joins (row, col) to (row + 1, col + 1), at the corner between those two rows and columns, with
   * no initial rotation.
   */
  private void initializeTopRightBottomLeftConnectors(
    float tileWidth, float tileHeight, float tileSpacing,
    TextureRegion diagonalConnectorTextureRegion,
    VertexBufferObjectManager vertexBufferObjectManager) {

    float connectorWidth = diagonalConnectorTextureRegion.getWidth();
    float connectorHeight = diagonalConnectorTextureRegion.getHeight();

    for (int row = 0; row < (mBoardSize - 1); ++row) {
      for (int col = 0; col < (mBoardSize - 1); ++col) {
        int tileAIndex = ScrambleBoard.getTileIndex(mBoardSize, row, col);
        int tileBIndex = ScrambleBoard.getTileIndex(mBoardSize, row+1, col+1);
        int connectorIndex = getSparseArrayKey(tileAIndex, tileBIndex);

        // col + 1 since we draw our connectors in between the two tiles.
        float connectorX = (col - (mBoardSize * 0.5f)) * (tileWidth + tileSpacing) +
                           (tileWidth + tileSpacing) - connectorWidth * 0.5f;
        float connectorY = (mBoardSize - 1 - row) * (tileHeight + tileSpacing) -
                           connectorHeight * 0.5f;

        ParticleSprite connector = new ParticleSprite(connectorX, connectorY,
                                                      connectorWidth, connectorHeight,
                                                      diagonalConnectorTextureRegion,
                                                      vertexBufferObjectManager);
        attachChild(connector);
        mConnectors.put(connectorIndex, connector);
      }
    }
  }

  /**
   * Tiles 5 and 6 give 6 << 16 | 5 = 393221 in either order; keys stay distinct only while both
   * indices are non-negative and below 65536.
   */
  private static int getSparseArrayKey(int tileAIndex, int tileBIndex) {
    // Builds the same key for both orders of the two tiles, e.g. connector [5, 6] is
    // the same as connector [6, 5], so only one of them is stored.
    // The maximum of tileAIndex and tileBIndex is the upper 16 bits of the key,
    // the minimum the bottom 16 bits.
    return
      Math.max(tileAIndex, tileBIndex) << 16 | Math.min(tileAIndex, tileBIndex);
  }

  /**
   * Does nothing for a pair with no stored connector, such as two tiles that are not neighbours.
   * Each index is read back as row = index / n and col = index % n.
   */
  public void showConnector(int tileAIndex, int tileBIndex) {
    int key = getSparseArrayKey(tileAIndex, tileBIndex);
    ModifierTarget connector = mConnectors.get(key);
    if (connector != null) {
      int tileACol = tileAIndex % mBoardSize;
      int tileBCol = tileBIndex % mBoardSize;
      int tileARow = tileAIndex / mBoardSize;
      int tileBRow = tileBIndex / mBoardSize;

      boolean inSameCol = (tileACol == tileBCol);
      boolean inSameRow = (tileARow == tileBRow);
      // The rotation points the connector from tile A towards tile B: 90 when B is to the right,
      // -90 to the left, 0 when B is in a later row and 180 when it is in an earlier one.
      if (inSameRow) {
        // Horizontal arrow
        if (tileACol < tileBCol) {
          connector.setRotation(90);
        } else {
          connector.setRotation(-90);
        }
      } else if (inSameCol) {
        // Vertical arrow
        if (tileARow < tileBRow) {
          connector.setRotation(0);
        } else {
          connector.setRotation(180);
        }
      } else {
        // diagonal so check for one of some cases below
        boolean showRightDiagonal = (tileBCol > tileACol);
        boolean showBottomDiagonal = (tileBRow < tileARow);
        // A at (2, 1) and B at (1, 2) set both flags and give 90; A at (1, 2) and B at (2, 1)
        // clear both and give -90.
        if (showBottomDiagonal && showRightDiagonal) {
          connector.setRotation(90);
        } else if (!showBottomDiagonal && !showRightDiagonal) {
          connector.setRotation(-90);
        } else if (showBottomDiagonal && !showRightDiagonal) {
          connector.setRotation(180);
        } else if (!showBottomDiagonal && showRightDiagonal) {
          connector.setRotation(0);
        }
      }
      connector.setVisible(true);
      // Every shown connector gets Z-index 3; hideConnector and hideAllConnectors do not reset it.
      connector.setZIndex(3);
      // Re-sort the children since the Z-index changed.
      sortChildren(false);
    }
  }

  /**
   * Expects a pair that has a connector: there is no null check here, and SparseArray.get returns
   * null for an absent key.
   */
  public void hideConnector(int tileAIndex, int tileBIndex) {
    int key = getSparseArrayKey(tileAIndex, tileBIndex);
    ModifierTarget connector = mConnectors.get(key);
    connector.setVisible(false);
  }

  /**
   * Changes visibility only; rotations and positions stay as last set.
   */
  public void hideAllConnectors() {
    for (int i = 0, size = mConnectors.size(); i < size; ++i) {
      ModifierTarget connector = mConnectors.valueAt(i);
      connector.setVisible(false);
    }
  }

  /**
   * Hidden connectors stay in place. The Y handed on is boardBottomY minus the connector's current
   * Y.
   */
  public void dropAllHintConnectorsOffBoard(Random rng, float boardBottomY) {
    for (int i = 0, size = mConnectors.size(); i < size; ++i) {
      ModifierTarget connector = mConnectors.valueAt(i);
      if (connector.isVisible()) {
        dropHintConnectorOffBoard(connector, rng, connector.getX(),
                                  boardBottomY - connector.getY());
      }
    }
  }

  private static void dropHintConnectorOffBoard(
    ModifierTarget connector, Random rng, float connectorX, float screenHeightFromConnectorY) {
    // Make each board piece animate after a random amount of time
    final float startTime = 1.75f + ((float) (rng.nextInt(40)) * 0.01f);
    // Rotation lies in -30..29, and each offset in -5..4.
    final int randomRotation = (rng.nextInt(60) - 30);
    final int randomOffsetX = rng.nextInt(10) - 5;
    final int randomOffsetY = rng.nextInt(10) - 5;
    DelayModifier delay = new DelayModifier(startTime);

    // The move lasts 0.6 s from the current position; since connectorX is the current X, only the
    // random offset changes X.
    MoveModifier moveConnector = new MoveModifier(
      0.6f, connector.getX(), randomOffsetX + connectorX,
      connector.getY(), randomOffsetY + screenHeightFromConnectorY,
      EaseFunctionSource.getEaseFunction());
    // The rotation runs for 0.3 s, half the length of the move.
    RotationModifier rotateConnector = new RotationModifier(0.30f, randomRotation);

    SequenceModifier m1 = new SequenceModifier(delay, moveConnector);
    // Each sequence gets its own delay instance so the two count elapsed time separately yet start
    // together.
    SequenceModifier m2 = new SequenceModifier(delay.deepCopy(), rotateConnector);
    connector.registerEntityModifier(m1);
    connector.registerEntityModifier(m2);
  }
}
