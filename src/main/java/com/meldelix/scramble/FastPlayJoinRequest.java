/*
 * Command that joins the fast-play event given by eventId; FastPlayJoinParams reads that field to
 * build the URL, and the reply becomes FastPlaySessionData.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.fastplay.FastPlaySessionData;

public class FastPlayJoinRequest extends BaseRemoteServiceCommand {
  final long eventId;
  public FastPlayJoinRequest(Context context, long eventId, RemoteCallback<FastPlaySessionData> callback) {
    super(context, callback);
    this.eventId = eventId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new FastPlayJoinParams(this);
  }
  protected FastPlaySessionData parseSession(JsonObject root) {
    // A null root gives a null session, not an empty one.
    return root != null ? new FastPlaySessionData(root) : null;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseSession(root);
  }
}
