/*
 * Describes a GET of tournaments/status for one tournament; it passes game_type and id as query
 * values and expects JSON.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class TournamentStatusParams extends RemoteServiceRequest {
  final TournamentStatusRequest request;
  TournamentStatusParams(TournamentStatusRequest request) {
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
    // This call names the key game_type, while the join and message calls send the same value
    // under type.
    params.put("game_type", request.getGameType());
    params.put("id", String.valueOf(request.tournamentId));
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "tournaments/status", params);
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
