package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.ScrambleGameState;

import java.util.Map;
import java.util.Set;

/**
 * Told when the game center's games change: a sync's start and end, the changed games, or all games
 * to be loaded again.
 */
public interface GamesUpdateListener {
    void onGamesUpdated(Set<Long> yourMoveIds, Set<Long> theirMoveIds, Set<Long> gameOverIds, Set<Long> removedIds,
            Map<Long, ScrambleGameState> gameStates, Set<Long> changedIds, boolean xPromoChanged);

    void onGamesInvalidated();

    void onLoadStarted();

    void onLoadFinished();
}
