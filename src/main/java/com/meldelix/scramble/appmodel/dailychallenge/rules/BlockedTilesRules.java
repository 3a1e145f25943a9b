/*
 * Dims timed sets of board tiles and rejects any word whose path crosses a tile in the set that is
 * active now. The base class picks the set from the game timer and calls applyTileSet and
 * revertTileSet as sets change, which here only change tile alpha. The Vision boost is disallowed
 * while these rules run.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonObject;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity;

public class BlockedTilesRules extends TimeListBasedRules {
    /**
     * Alpha given to blocked tiles; revertTileSet restores 1 when a set ends.
     */
    private static final float mHidenAlpha = 0.30f;

    public BlockedTilesRules(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    synchronized public boolean isWordValid(BoardWord word) {
        if (!super.isWordValid(word)) {
            return false;
        }

        TimedTileSet currentTileSet = getCurrentTileSet();
        // With no game, board or active set, or after the round ends, nothing is blocked and the
        // word passes.
        if (mCurrentGameManager == null || mBoard == null || currentTileSet == null
                || mCurrentGameManager.hasRoundEnded()) {
            return true;
        }

        // A single shared cell is enough to reject; e.g. the path 3, 4, 8 against blocked cells 8
        // and 12 fails. getTilePostionAt returns int, so each path entry is unboxed and compared
        // by value.
        int pathSize = word.mPath.size();
        for (int i = 0; i < pathSize; i++) {
            int numTilesInCurrentTileSet = currentTileSet.getNumberOfTiles();
            for (int tileSetIndex = 0; tileSetIndex < numTilesInCurrentTileSet; tileSetIndex++) {
                if (currentTileSet.getTilePostionAt(tileSetIndex) == word.mPath.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onWordCompleted(ScrambleWordEntity.WordState wordState) {
        // Puts the dimmed alpha back on the active set at once, with no fade, after each word;
        // before the first switch the set is null and applyAlphaValue skips it.
        applyAlphaValue(getCurrentTileSet(), mHidenAlpha, 0.f);
    }

    @Override
    protected void revertTileSet(TimedTileSet tileSet) {
        applyAlphaValue(tileSet, 1.f, .5f);
    }

    @Override
    protected void applyTileSet(TimedTileSet tileSet) {
        applyAlphaValue(tileSet, mHidenAlpha, .5f);
    }

    /**
     * Applies the specified alpha value and fade-in/fade-out time to the specified set of tiles.
     *
     * @param tileSet The tile set to update.
     * @param alphaValue The alpha value to apply to the tiles.
     * @param alphaFadeTime The fade-in/fade-out time to apply.
     */
    protected final void applyAlphaValue(TimedTileSet tileSet, float alphaValue, float alphaFadeTime) {
        // mBoard must be set, because each index in the set is looked up on it.
        if (tileSet != null) {
            int numTilesInSet = tileSet.getNumberOfTiles();
            for (int i = 0; i < numTilesInSet; i++) {
                int tileIndex = tileSet.getTilePostionAt(i);

                ScrambleTileEntity tile = mBoard.getTileEntityAtIndex(tileIndex);
                tile.applyToAlpha(alphaValue, alphaFadeTime,
                        ScrambleTileEntity.CellPropertiesManager.letterText,
                        ScrambleTileEntity.CellPropertiesManager.letterTiledSprite,
                        ScrambleTileEntity.CellPropertiesManager.bonusTiledSprite);
            }
        }
    }

    @Override
    public boolean isBoostValid(BoostType type) {
        return type != BoostType.Vision;
    }
}
