/*
 * Command that joins a tournament and parses the reply into TournamentData together with the game
 * ids passed in.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.tournaments.TournamentData;

public class TournamentJoinRequest extends BaseRemoteServiceCommand {
  String createType;
  private long[] gameIds;

  public TournamentJoinRequest(Context context, String createType, long[] gameIds, RemoteCallback<TournamentData> callback) {
    super(context, callback);
    this.createType = createType;
    this.gameIds = gameIds;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new TournamentJoinParams(this);
  }
  protected TournamentData parseTournament(JsonObject root) {
    // Unlike the fast-play parsers, this passes root on without a null check and hands gameIds
    // along unchanged.
    return new TournamentData(root, gameIds);
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseTournament(root);
  }
}
