/*
 * Makes a game's manager the game center's current one, then reports through a callback.
 * doInBackground may first clear saved state, then cancels the game's notification, builds the
 * manager and marks it viewed. onPostExecute stores the result and calls onComplete, or calls
 * onError when the result is null.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class MakeGameCurrentTask extends BackgroundTask<Void, GameManager> {
  final ScrambleGameCenter gameCenter;
  final boolean clearGameState;
  final WFGame pGame;
  final WFCallback callback;

  MakeGameCurrentTask(
      final ScrambleGameCenter gameCenter,
      final boolean clearGameState,
      final WFGame pGame,
      final WFCallback callback) {
    super();
    this.gameCenter = gameCenter;
    this.clearGameState = clearGameState;
    this.pGame = pGame;
    this.callback = callback;
  }

  @Override
  protected GameManager doInBackground(final Void... array) {
    if (this.clearGameState) {
      this.gameCenter.clearGameState(this.pGame);
    }
    GameManager constructGameManager = null;
    try {
      Services.getNetworkManager().cancelNotification(this.gameCenter.getContext(), (int)this.pGame.getGameId());
      constructGameManager = this.gameCenter.constructGameManager(this.pGame, true, -1);
      // A manager whose game is out of sync counts as a failure and is replaced by null.
      if (constructGameManager != null && constructGameManager.getGameDisplayState() == WFGame.WFGameDisplayState.OUT_OF_SYNC) {
        constructGameManager = null;
      }
      if (constructGameManager != null) {
        this.gameCenter.updateGameAsViewed(constructGameManager);
      }
    } catch (Throwable t) {
      // Any throwable marks the game out of sync; if updateGameAsViewed threw, the manager already
      // built is still returned.
      this.gameCenter.updateGameDisplayState(this.pGame, -1L, WFGame.WFGameDisplayState.OUT_OF_SYNC, null, -1L, null, null);
    }
    return constructGameManager;
  }

  protected void onPostExecute(final GameManager currentGameManager) {
    // The result is stored as current even when null, and before either callback runs.
    this.gameCenter.setCurrentGameManager(currentGameManager);
    if (currentGameManager != null) {
      this.callback.onComplete(currentGameManager);
      return;
    }
    this.callback.onError(WFAppModelErrorCode.CouldntMakeGameCurrent, this.gameCenter.getContext().getString(R.string.error_message_game_create_invalid_opponent));
  }
}
