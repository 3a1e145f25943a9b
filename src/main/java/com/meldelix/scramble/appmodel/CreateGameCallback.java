/*
 * Handles the server's reply to a create-game request. A returned game goes straight to the
 * caller's callback. Three creation failures get their own app error codes and messages, and any
 * other failure goes to the base class handling. In onPostExecute, the game center finishes local
 * setup of the new game, and a create event is then tracked with a source chosen from the creation
 * type given at construction.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class CreateGameCallback extends WFDefaultRemoteServiceCallback<WFGame, WFGame> {
  final ScrambleGameCenter gameCenter;
  /**
   * Kept for onPostExecute, where it is passed to the game center and decides the tracked create
   * source.
   */
  final WFGame.WFGameCreationType pCreateType;

  CreateGameCallback(final ScrambleGameCenter gameCenter, final Context context, final WFCallback callback, final WFGame.WFGameCreationType pCreateType) {
    super(context, callback);
    this.gameCenter = gameCenter;
    this.pCreateType = pCreateType;
  }

  @Override
  public void onComplete(final int requestId, final WFGame game) {
    this.mCallback.onComplete(game);
  }

  @Override
  public void onError(final int requestId, final WFRemoteServiceErrorCode errorCode, final String errorMessage) {
    // Zero is only a starting value: each handled case sets a real string resource before using
    // it, and the default case never reads it.
    int errorMessageResourceId = 0;
    switch (errorCode) {
    // Although default is written first, it still matches only the codes not listed below.
    default: {
      super.onError(requestId, errorCode, errorMessage);
      break;
    }
    case InvalidOpponent: {
      errorMessageResourceId = R.string.error_message_game_create_invalid_opponent;
      this.notifyCallbackOnError(WFAppModelErrorCode.InvalidOpponent, errorMessageResourceId);
      break;
    }
    case TooManyGames: {
      errorMessageResourceId = R.string.error_message_game_create_game_count_maximum_reached;
      this.notifyCallbackOnError(WFAppModelErrorCode.TooManyGames, errorMessageResourceId);
      break;
    }
    // A service-side game limit maps to TooManyGamesInvite, kept apart from the player's own
    // TooManyGames case above.
    case ServiceTooManyGames: {
      errorMessageResourceId = R.string.error_message_game_create_invitee_too_many_games;
      this.notifyCallbackOnError(WFAppModelErrorCode.TooManyGamesInvite, errorMessageResourceId);
      break;
    }
    }
  }

  @Override
  public void onPostExecute(final int requestId, final WFGame game) {
    // Setup finishes before tracking. game is dereferenced below, so it must be non-null.
    this.gameCenter.finishGameInitializationAndGameCreate(game, this.pCreateType);
    String createSource;
    // Only Rematch is tracked as rematch, and every other creation type is tracked as social.
    // Example: a Facebook creation sends social, social and the opponent id as text.
    if (this.pCreateType == WFGame.WFGameCreationType.Rematch) {
      createSource = "rematch";
    } else {
      createSource = "social";
    }
    LeanplumManager.getInstance().trackGameCreate("social", createSource, String.valueOf(game.getOpponentId()));
  }
}
