/*
 * Command that fetches one tournament's status and parses it into TournamentData with the caller's
 * game ids.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.tournaments.TournamentData;

public class TournamentStatusRequest extends BaseRemoteServiceCommand {
  long tournamentId;
  private long[] gameIds;

  public TournamentStatusRequest(Context context, long tournamentId, long[] gameIds, RemoteCallback<TournamentData> callback) {
    super(context, callback);
    this.tournamentId = tournamentId;
    this.gameIds = gameIds;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new TournamentStatusParams(this);
  }
  protected TournamentData parseTournament(JsonObject root) {
    // Parsing matches the join command: root goes to TournamentData without a null check, along
    // with gameIds.
    return new TournamentData(root, gameIds);
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseTournament(root);
  }
}
