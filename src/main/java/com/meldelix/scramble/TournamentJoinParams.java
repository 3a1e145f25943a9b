/*
 * Describes the POST to tournaments/join; it passes the game type and create type as query values,
 * sends no body and expects a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class TournamentJoinParams extends RemoteServiceRequest {
  final TournamentJoinRequest request;
  TournamentJoinParams(TournamentJoinRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "POST";
  }
  @Override
  public String getUrl() {
    Map<String,String> params = new HashMap<String,String>();
    // getGameType is inherited and not set by TournamentJoinRequest itself.
    params.put("type", request.getGameType());
    // createType is put into the map as given, even when it is null.
    params.put("create_type", request.createType);
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "tournaments/join", params);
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
