/*
 * Builds the GET request for a user's leaderboard scores. It uses a separate leaderboards base
 * URL, sends no request body and expects a JSON response.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class DailyChallengeLeaderboardParameters extends RemoteServiceRequest {
   final DailyChallengeLeaderboardCommand owner;

   DailyChallengeLeaderboardParameters(DailyChallengeLeaderboardCommand command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "GET";
   }

   public String getUrl() {
      // With base B and user 42, the result is B/leaderboards/v2/app/<app
      // id>/id/42?all_periods=true. The user id is appended as given, and the query string is
      // written directly into the text.
      StringBuilder builder = new StringBuilder();
      builder.append(Services.getSessionManager().getString("LeaderboardsUrl", "https://api.game-platform.example")).append("/leaderboards/v2");
      builder.append("/app/").append("YOUR_APP_ID");
      builder.append("/id/").append(this.owner.userId);
      builder.append("?all_periods=true");
      return builder.toString();
   }

   public RemoteServiceCommand.BodyType getResponseBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   public RemoteServiceCommand.BodyType getRequestBodyType() {
      return RemoteServiceCommand.BodyType.None;
   }

   public String getRequestBody() {
      return null;
   }
}
