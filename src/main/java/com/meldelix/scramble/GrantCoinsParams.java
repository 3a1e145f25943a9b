/*
 * Describes the POST to quick_rounds/grant_coins. Unlike the other quick-round calls, the round id
 * goes in a JSON body rather than the query, and GrantCoinsRequest reads the JSON reply.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class GrantCoinsParams extends RemoteServiceRequest {
  final GrantCoinsRequest request;
  GrantCoinsParams(GrantCoinsRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "POST";
  }
  @Override
  public String getUrl() {
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "quick_rounds/grant_coins", null);
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
  @Override
  public String getRequestBody() {
    JsonObject root = new JsonObject();
    // The id is written as a JSON number, not a string, so quickRoundId 42 gives
    // {"quick_round_id":42}.
    root.addProperty("quick_round_id", request.quickRoundId);
    return root.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
}
