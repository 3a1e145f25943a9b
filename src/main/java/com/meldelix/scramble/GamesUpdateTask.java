package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

import java.util.Map;
import java.util.Set;

/**
 * Posted after a games update: the list is shown again when the update asked for a reload.
 */
public class GamesUpdateTask implements Runnable {
    private final GameListFragment fragment;
    private final boolean reloadRequired;

    public GamesUpdateTask(GameListFragment fragment, Set<Long> yourMoveIds, boolean reloadRequired,
            Map<Long, ScrambleGameState> gameStates, Set<Long> changedIds) {
        this.fragment = fragment;
        this.reloadRequired = reloadRequired;
    }

    @Override
    public void run() {
        if (reloadRequired) {
            fragment.gameListView.refresh(true);
        }
    }
}
