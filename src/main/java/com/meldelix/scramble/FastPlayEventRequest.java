/*
 * Command that fetches the active fast-play event and parses the JSON reply into
 * FastPlayEventData.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;

public class FastPlayEventRequest extends BaseRemoteServiceCommand {
  public FastPlayEventRequest(Context context, RemoteCallback callback) {
    super(context, callback);
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new FastPlayEventParams(this);
  }
  protected FastPlayEventData parseEvent(JsonObject root) {
    // A null root yields a null result instead of an empty FastPlayEventData.
    return root != null ? new FastPlayEventData(root) : null;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseEvent(root);
  }
}
