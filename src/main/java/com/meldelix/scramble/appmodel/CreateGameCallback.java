package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Callback for creating a game against a chosen opponent. It maps creation errors to app error
 * codes and tracks the created game.
 */
class CreateGameCallback extends WFDefaultRemoteServiceCallback<WFGame, WFGame> {
  final ScrambleGameCenter gameCenter;
  final WFGame.WFGameCreationType pCreateType;

  CreateGameCallback(final ScrambleGameCenter gameCenter, final Context context, final WFCallback wfCallback, final WFGame.WFGameCreationType pCreateType) {
    super(context, wfCallback);
    this.gameCenter = gameCenter;
    this.pCreateType = pCreateType;
  }

  @Override
  public void onComplete(final int n, final WFGame wfGame) {
    this.mCallback.onComplete(wfGame);
  }

  @Override
  public void onError(final int n, final WFRemoteServiceErrorCode wfRemoteServiceErrorCode, final String s) {
    int n2 = 0;
    switch (wfRemoteServiceErrorCode) {
    default: {
      super.onError(n, wfRemoteServiceErrorCode, s);
      break;
    }
    case InvalidOpponent: {
      n2 = R.string.error_message_game_create_invalid_opponent;
      this.notifyCallbackOnError(WFAppModelErrorCode.InvalidOpponent, n2);
      break;
    }
    case TooManyGames: {
      n2 = R.string.error_message_game_create_game_count_maximum_reached;
      this.notifyCallbackOnError(WFAppModelErrorCode.TooManyGames, n2);
      break;
    }
    case ServiceTooManyGames: {
      // ServiceTooManyGames is reported to the app as TooManyGamesInvite.
      n2 = R.string.error_message_game_create_invitee_too_many_games;
      this.notifyCallbackOnError(WFAppModelErrorCode.TooManyGamesInvite, n2);
      break;
    }
    }
  }

  @Override
  public void onPostExecute(final int n, final WFGame wfGame) {
    // Setup finishes before tracking. wfGame is dereferenced below, so it must be non-null.
    this.gameCenter.finishGameInitializationAndGameCreate(wfGame, this.pCreateType);
    String s;
    // The second tracking label is "rematch" only for Rematch creations and "social" otherwise.
    // The first label is always "social".
    if (this.pCreateType == WFGame.WFGameCreationType.Rematch) {
      s = "rematch";
    } else {
      s = "social";
    }
    LeanplumManager.getInstance().trackGameCreate("social", s, String.valueOf(wfGame.getOpponentId()));
  }
}
