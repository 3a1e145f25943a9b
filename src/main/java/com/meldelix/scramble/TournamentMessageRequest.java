/*
 * Command that posts a text message to one tournament; TournamentMessageParams reads message and
 * tournamentId, and parseJson always yields null.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

public class TournamentMessageRequest extends BaseRemoteServiceCommand {
  String message;
  long tournamentId;
  public TournamentMessageRequest(Context context, String message, long tournamentId, RemoteCallback<Void> callback) {
    super(context, callback);
    this.message = message;
    this.tournamentId = tournamentId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new TournamentMessageParams(this);
  }
  protected Void parseVoid(JsonObject root) {
    return null;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseVoid(root);
  }
}
