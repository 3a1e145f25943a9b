/*
 * Command that submits one score to one leaderboard. Unlike the game-server commands, it extends
 * ScrambleRemoteCommand; SetScoreParams reads its score and leaderboardId.
 */
package com.meldelix.scramble;

import android.content.Context;

public class SetScoreTask extends ScrambleRemoteCommand<Void> {
  long score;
  String leaderboardId;
  public SetScoreTask(Context context, long score, String leaderboardId, RemoteCallback<Void> callback) {
    super(context, callback);
    this.score = score;
    this.leaderboardId = leaderboardId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new SetScoreParams(this);
  }
}
