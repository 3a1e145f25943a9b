/*
 * Command that asks for the status of one quick round and parses the JSON reply into a
 * FastPlayStatus tagged with that round's id.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.fastplay.FastPlayStatus;

public class FastPlayStatusRequest extends BaseRemoteServiceCommand {
  long quickRoundId;
  public FastPlayStatusRequest(Context context, long quickRoundId, RemoteCallback<FastPlayStatus> callback) {
    super(context, callback);
    this.quickRoundId = quickRoundId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new FastPlayStatusParams(this);
  }
  protected FastPlayStatus parseStatus(JsonObject root) {
    FastPlayStatus status = root != null ? new FastPlayStatus(root) : null;
    if (status != null) {
      // The requested id is copied onto the parsed status, so the result carries the id it was
      // asked for; a null root skips this step and returns null.
      status.setFastPlayId(quickRoundId);
    }
    return status;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseStatus(root);
  }
}
