/*
 * Command that leaves one tournament by id; its parser always returns null, which matches the Void
 * callback and the empty reply.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

public class TournamentLeaveRequest extends BaseRemoteServiceCommand {
  long tournamentId;
  public TournamentLeaveRequest(Context context, long tournamentId, RemoteCallback<Void> callback) {
    super(context, callback);
    this.tournamentId = tournamentId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new TournamentLeaveParams(this);
  }
  protected Void parseVoid(JsonObject root) {
    return null;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseVoid(root);
  }
}
