/*
 * Handles the result of nudging a game. Success reloads the list and starts a standard sync
 * refresh, while an error marks the game as not nudged in the adapter and reloads. Both paths do
 * nothing once the fragment is no longer live.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.datamodel.WFGame;

class NudgeGameCallback implements WFCallback<Void> {

    NudgeGameCallback(GameListFragment fragment, WFGame game) { super(); this.fragment = fragment; this.game = game; }

    public void onComplete(Void unused) { if (fragment.isFragmentLive()) { fragment.reloadData(false); fragment.doRefresh(WFSyncService.SyncServicePollType.Standard); } }
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) { if (fragment.isFragmentLive()) { fragment.mAdapter.markGameAsNudged(game.getGameId(), false); fragment.reloadData(false); } }

    private final GameListFragment fragment;
    private final WFGame game;
}
