/*
 * Describes the PUT that stores the current user's score on one leaderboard. The URL joins the
 * LeaderboardsUrl setting, the app segment, task.leaderboardId and the user's account id. The JSON
 * body carries the score and the user id.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class SetScoreParams extends RemoteServiceRequest {
  final SetScoreTask task;
  SetScoreParams(SetScoreTask task) {
    super(task);
    this.task = task;
  }
  @Override
  public String getMethod() {
    return "PUT";
  }
  @Override
  public String getUrl() {
    StringBuilder builder = new StringBuilder();
    builder.append(Services.getSessionManager().getString("LeaderboardsUrl", "https://api.games.example")).append("/leaderboards/v2");
    builder.append("/app/").append("YOUR_APP_ID");
    builder.append("/leaderboard/").append(task.leaderboardId);
    // The current user is read when the URL is built, so the score is filed under whichever user
    // is current at that moment.
    builder.append("/id/").append(ManagerRegistry.getUserCenter().getCurrentUserSafe().getMeldelixAccountId());
    return builder.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
  @Override
  public String getRequestBody() {
    JsonObject root = new JsonObject();
    root.addProperty("id", "SetScoreRequest");
    root.addProperty("name", "SetScoreRequest");
    root.addProperty("score", task.score);
    // extra holds the current user id as text, so 15 becomes "15", while score stays a number.
    root.addProperty("extra", String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId()));
    return root.toString();
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
}
