/*
 * Handles the reply to a nudge request. Completion and errors go to the caller's callback only
 * when one was given, and every error is reported as UnexpectedFailure with the server's message.
 * In onPostExecute, the game's JSON data is stamped with the nudge time, the nudge count is
 * raised, the game is marked updated and its cached copy is dropped.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

class NudgeGameCallback extends WFDefaultRemoteServiceCallback<Void, Void> {
  final ScrambleGameCenter gameCenter;
  final WFGame game;

  NudgeGameCallback(final ScrambleGameCenter gameCenter, final Context context, final WFCallback wfCallback, final WFGame game) {
    super(context, wfCallback);
    this.gameCenter = gameCenter;
    this.game = game;
  }

  @Override
  public void onComplete(final int requestId, final Void result) {
    if (this.mCallback != null) {
      this.mCallback.onComplete(result);
    }
  }

  @Override
  public void onError(final int requestId, final WFRemoteServiceErrorCode errorCode, final String errorMessage) {
    if (this.mCallback != null) {
      this.mCallback.onError(WFAppModelErrorCode.UnexpectedFailure, errorMessage);
    }
  }

  @Override
  public void onPostExecute(final int requestId, final Void result) {
    try {
      // A JSONException from parsing or put skips every step below, including the nudge count, and
      // nothing is reported.
      final String gameData = this.game.getGameData();
      JSONObject object;
      // Null or empty game data starts a fresh object. Otherwise existing keys are kept, and only
      // nudged is overwritten.
      if (gameData != null && gameData.length() > 0) {
        object = new JSONObject(gameData);
      } else {
        object = new JSONObject();
      }
      // Stored as the string form of the current millisecond time, not as a number.
      object.put("nudged", String.valueOf(System.currentTimeMillis()));
      this.gameCenter.updateGameData(this.game, object.toString(), -1);
      this.game.incrementNumNudgesSentSinceDisplayStateChange();
      this.gameCenter.mGameDataHome.markGameUpdated(this.game.getGameId());
      this.gameCenter.invalidateCachedGame(this.game);
    } catch (JSONException ex) {}
  }
}
