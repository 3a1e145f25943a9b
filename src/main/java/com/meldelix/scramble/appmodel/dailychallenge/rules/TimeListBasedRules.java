package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.game.rules.BasicGameRules;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Switches between timed tile sets as the timer value falls. mNextTileSetIndex is the next set to
 * activate, and the active set is the one just before it.
 */
public abstract class TimeListBasedRules extends BasicGameRules {
    protected int mNextTileSetIndex = 0;
    protected boolean mHasCalculatedInitialTileSetIndex = false;
    protected List<TimedTileSet> mTimedTileSets = null;

    public TimeListBasedRules(JsonObject jsonObject) {
        JsonArray tileSetArray = jsonObject.get("tile_sets").getAsJsonArray();
        mTimedTileSets = new ArrayList<TimedTileSet>(tileSetArray.size());
        for (int i = 0; i < tileSetArray.size(); ++i) {
            mTimedTileSets.add(new TimedTileSet(tileSetArray.get(i).getAsJsonObject()));
        }

        // Sort by highest time first.
        Collections.sort(mTimedTileSets, new Comparator<TimedTileSet>() {
            @Override
            public int compare(TimedTileSet timedTileSet, TimedTileSet timedTileSet2) {
                // Sorts in descending order of time, for example 60, 30, 10. Plain subtraction
                // assumes times small enough not to overflow.
                return timedTileSet2.mTime - timedTileSet.mTime;
            }
        });
    }

    @Override
    public void init(GameManager gameManager, ScrambleBoard board) {
        super.init(gameManager, board);

        // A new game makes the next tick recompute the starting index.
        mHasCalculatedInitialTileSetIndex = false;
    }

    @Override
    public void onGameTimerTick(int timeSeconds) {
        if (!mHasCalculatedInitialTileSetIndex) {
            mHasCalculatedInitialTileSetIndex = true;
            mNextTileSetIndex = 0;
            // Picks the lowest-time set whose time is still at or above the first tick. With sets
            // 60, 30, 10, a first tick at 25 selects 30 and skips 60. If no set qualifies, index 0
            // waits for the tick to reach 60.
            for (int i = mTimedTileSets.size() - 1; i >= 0; --i) {
                TimedTileSet timedTileSet = mTimedTileSets.get(i);
                if (timedTileSet.getTime() >= timeSeconds) {
                    mNextTileSetIndex = i;
                    break;
                }
            }
        }

        int nextSetTime = -1;
        // Past the last set, -1 prevents any further activation for ticks of 0 or more.
        if (mNextTileSetIndex < mTimedTileSets.size()) {
            nextSetTime = mTimedTileSets.get(mNextTileSetIndex).getTime();
        }

        // At most one set advances per tick, and the previous set is reverted before the next is
        // applied. If two set times pass in one tick, the second applies on the following tick.
        if (nextSetTime >= timeSeconds) {
            TimedTileSet previousSet = getCurrentTileSet();
            if (previousSet != null) {
                revertTileSet(previousSet);
            }
            applyTileSet(mTimedTileSets.get(mNextTileSetIndex));
            mNextTileSetIndex++;
        }
    }

    protected TimedTileSet getCurrentTileSet() {
        // Null until the first set has been applied.
        return mNextTileSetIndex > 0 ? mTimedTileSets.get(mNextTileSetIndex - 1) : null;
    }

    protected abstract void revertTileSet(TimedTileSet tileSet);
    protected abstract void applyTileSet(TimedTileSet tileSet);

    /**
     * Class that represents a set of specific tiles on the board that have a special rule
     * to follow. The enclosing rules determine when to switch between TimedTileSets.
     */
    public class TimedTileSet {
        final int mTime;
        private final List<Integer> mTiles;

        /**
         * Constructor that accepts a JsonObject from JSON.
         *
         * @param jsonObj The JsonObject representation of the tile timed set.
         */
        public TimedTileSet(JsonObject jsonObj) {
            mTime = jsonObj.get("time").getAsInt();
            JsonArray tiles = jsonObj.get("tiles").getAsJsonArray();
            mTiles = new ArrayList<>(tiles.size());

            for (int i=0; i<tiles.size(); i++) {
                mTiles.add(tiles.get(i).getAsInt());
            }
        }

        /**
         * Returns the cell index on the board for a tile.  The index should correspond to an
         * index into the mPath list that BoardWords have.
         *
         * @param index The index into the tile set.
         * @return The position (cell index) on the board of the tile to return, or -1 if out of range.
         */
        public int getTilePostionAt(int index) {
            // -1 for an out-of-range index matches no board cell.
            return (mTiles != null && index < mTiles.size() && index >= 0) ? mTiles.get(index) : -1;
        }

        /**
         * @return The number of tiles in the set.
         */
        public int getNumberOfTiles() {
            // -1 when there are no tiles, so loops over the set do nothing.
            return (mTiles == null) ? -1 : mTiles.size();
        }

        /**
         * @return The time at which the tile set becomes active.
         */
        public int getTime() {
            return mTime;
        }

    }
}
