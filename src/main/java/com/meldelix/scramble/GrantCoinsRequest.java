/*
 * Command that grants coins for a quick round and reports the tickets_awarded count from the
 * reply.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

public class GrantCoinsRequest extends BaseRemoteServiceCommand {
  long quickRoundId;
  public GrantCoinsRequest(Context context, long quickRoundId, RemoteCallback<Integer> callback) {
    super(context, callback);
    this.quickRoundId = quickRoundId;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new GrantCoinsParams(this);
  }
  protected Integer parseTickets(JsonObject root) {
    // A null root returns -1, and -1 is also passed to getIntOr as the fallback when it cannot
    // read tickets_awarded.
    return root != null ? JsonUtils.getIntOr(root, "tickets_awarded", -1) : -1;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseTickets(root);
  }
}
