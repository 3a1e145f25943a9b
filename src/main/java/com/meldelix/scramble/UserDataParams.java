/*
 * Describes a GET of user_data. It sends the game type as a query value and, when asked,
 * tournament=true, and it expects JSON back.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class UserDataParams extends RemoteServiceRequest {
  final UserDataRequest request;
  UserDataParams(UserDataRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "GET";
  }
  @Override
  public String getUrl() {
    Map<String,String> params = new HashMap<String,String>();
    params.put("game_type", request.getGameType());
    // The flag is sent only when true; false leaves the tournament key out rather than sending
    // tournament=false.
    if (request.tournament) {
      params.put("tournament", Boolean.TRUE.toString());
    }
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "user_data", params);
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.None;
  }
  @Override
  public String getRequestBody() {
    return null;
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.JSON;
  }
}
