/*
 * Describes the POST that fetches leaderboard entries for a list of ids. The URL starts from the
 * LeaderboardsUrl setting and follows a fixed /leaderboards/v2/app path that ends in the command's
 * boardId and /ids/get. The JSON body carries the period offset and, when present, the ids.
 */
package com.meldelix.scramble;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class LeaderboardIdsParams extends RemoteServiceRequest {
  final LeaderboardCommand command;
  LeaderboardIdsParams(LeaderboardCommand command) {
    super(command);
    this.command = command;
  }
  @Override
  public String getMethod() {
    return "POST";
  }
  @Override
  public String getUrl() {
    StringBuilder builder = new StringBuilder();
    // Unlike the game-server calls, this one uses the LeaderboardsUrl entry and builds the path by
    // hand instead of through buildUrl.
    builder.append(Services.getSessionManager().getString("LeaderboardsUrl", "https://api.games.example")).append("/leaderboards/v2");
    builder.append("/app/").append("YOUR_APP_ID");
    builder.append("/leaderboard/").append(command.boardId);
    builder.append("/ids/get");
    return builder.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
  @Override
  public String getRequestBody() {
    JsonObject root = new JsonObject();
    root.addProperty("id", "ListOfIdsRequest");
    root.addProperty("name", "ListOfIdsRequest");
    root.addProperty("details", true);
    root.addProperty("extra", true);
    root.addProperty("period_offset", command.filter);
    // When ids is null the ids key is left out entirely. An empty collection still sends an empty
    // array, and ids a and b become "ids":["a","b"].
    if (command.ids != null) {
      JsonArray idList = new JsonArray();
      for (String id : command.ids) {
        idList.add(new JsonPrimitive(id));
      }
      root.add("ids", idList);
    }
    return root.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
}
