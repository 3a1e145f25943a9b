package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFGame$WFGameDisplayState;
import com.meldelix.scramble.paid.R;

/**
 * Background task that makes a game current. It can clear the game's state first, then builds its
 * GameManager and reports the outcome on the callback.
 */
class ScrambleGameCenter$11 extends BackgroundTask<Void, GameManager> {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ boolean val$clearGameState;
  final /* synthetic */ WFGame val$pGame;
  final /* synthetic */ WFCallback val$callback;

  ScrambleGameCenter$11(
      final ScrambleGameCenter this$0,
      final boolean val$clearGameState,
      final WFGame val$pGame,
      final WFCallback val$callback) {
    super();
    this.this$0 = this$0;
    this.val$clearGameState = val$clearGameState;
    this.val$pGame = val$pGame;
    this.val$callback = val$callback;
  }

  @Override
  protected GameManager doInBackground(final Void... array) {
    if (this.val$clearGameState) {
      this.this$0.clearGameState(this.val$pGame);
    }
    GameManager constructGameManager = null;
    try {
      Services.getNetworkManager().cancelNotification(this.this$0.getContext(), (int)this.val$pGame.getGameId());
      constructGameManager = this.this$0.constructGameManager(this.val$pGame, true, -1);
      // A manager whose game is OUT_OF_SYNC is dropped, so onPostExecute reports an error instead
      // of using it.
      if (constructGameManager != null && constructGameManager.getGameDisplayState() == WFGame$WFGameDisplayState.OUT_OF_SYNC) {
        constructGameManager = null;
      }
      if (constructGameManager != null) {
        this.this$0.updateGameAsViewed(constructGameManager);
      }
    } catch (Throwable t) {
      this.this$0.updateGameDisplayState(this.val$pGame, -1L, WFGame$WFGameDisplayState.OUT_OF_SYNC, null, -1L, null, null);
    }
    return constructGameManager;
  }

  protected void onPostExecute(final GameManager currentGameManager) {
    // The current manager is set even when it is null, before either callback runs.
    this.this$0.setCurrentGameManager(currentGameManager);
    if (currentGameManager != null) {
      this.val$callback.onComplete(currentGameManager);
      return;
    }
    this.val$callback.onError(WFAppModelErrorCode.CouldntMakeGameCurrent, this.this$0.getContext().getString(R.string.error_message_game_create_invalid_opponent));
  }
}
