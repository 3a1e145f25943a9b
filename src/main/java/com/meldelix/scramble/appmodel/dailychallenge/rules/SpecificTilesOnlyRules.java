/*
 * Requires every word to pass through at least one tile of the timed set that is active now, the
 * reverse of the blocked-tiles rule. The base class switches sets by game timer and calls
 * applyTileSet and revertTileSet, which toggle each tile's special-rule flag. The Vision boost is
 * disallowed.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonObject;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;

// Specific-tiles-only:
// Words must use at least one of the currently specified tiles, given by board index in timed sets.
public class SpecificTilesOnlyRules extends TimeListBasedRules {
    public SpecificTilesOnlyRules(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    synchronized public boolean isWordValid(BoardWord word) {
        if (!super.isWordValid(word)) {
            return false;
        }

        TimedTileSet currentTileSet = getCurrentTileSet();
        // Before the first set is active, without a game or board, or after the round ends, any
        // word that passed the base rules is accepted.
        if (mCurrentGameManager == null || mBoard == null || currentTileSet == null
                || mCurrentGameManager.hasRoundEnded()) {
            return true;
        }

        // Returns on the first shared cell; e.g. the path 2, 6 against the set 6, 9 passes, while
        // the path 1, 2 fails.
        int pathSize = word.mPath.size();
        for (int i = 0; i < pathSize; i++) {
            for (int tileSetIndex = 0; tileSetIndex < currentTileSet.getNumberOfTiles(); ++tileSetIndex) {
                if (word.mPath.get(i) == currentTileSet.getTilePostionAt(tileSetIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void revertTileSet(TimedTileSet tileSet) {
        for (int i = 0; i < tileSet.getNumberOfTiles(); ++i) {
            int tileIndex = tileSet.getTilePostionAt(i);
            ScrambleTileEntity tile = mBoard.getTileEntityAtIndex(tileIndex);
            tile.mSpecialTileRule = false;
            // Both methods set the default background and differ only in the flag, so the flag
            // alone marks the active tiles.
            tile.setBackground(ScrambleTileEntity.Background.DEFAULT);
        }
    }

    @Override
    protected void applyTileSet(TimedTileSet tileSet) {
        for (int i = 0; i < tileSet.getNumberOfTiles(); ++i) {
            int tileIndex = tileSet.getTilePostionAt(i);

            ScrambleTileEntity tile = mBoard.getTileEntityAtIndex(tileIndex);
            tile.mSpecialTileRule = true;
            tile.setBackground(ScrambleTileEntity.Background.DEFAULT);
        }
    }

    @Override
    public boolean isBoostValid(BoostType type) {
        return type != BoostType.Vision;
    }
}
