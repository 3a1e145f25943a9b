/*
 * Describes the POST that submits a move in a quick round to quick_rounds/move. The player, round,
 * tickets and score go in a JSON body, and no response body is expected.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class QuickRoundMoveParams extends RemoteServiceRequest {
  final QuickRoundMoveRequest request;
  QuickRoundMoveParams(QuickRoundMoveRequest request) {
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
    return request.buildUrl(url, "quick_rounds/move", null);
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
  @Override
  public String getRequestBody() {
    JsonObject root = new JsonObject();
    // gwf_id is the current user's id from the user center, read when the body is built rather
    // than taken from the request.
    root.addProperty("gwf_id", ManagerRegistry.getUserCenter().getCurrentUserId());
    root.addProperty("quick_round_id", request.quickRoundId);
    root.addProperty("tickets_used", request.ticketsUsed);
    {
      // points sits in a nested move object, so round 7 with 120 points and 2 tickets gives
      // {"gwf_id":…,"quick_round_id":7,"tickets_used":2,"move":{"points":120}}.
      JsonObject node = new JsonObject();
      node.addProperty("points", request.points);
      root.add("move", node);
    }
    return root.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.None;
  }
}
