/*
 * Describes the POST to tournaments/leave. It sends the tournament id as the id query value, with
 * no request body and no response body expected.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class TournamentLeaveParams extends RemoteServiceRequest {
  final TournamentLeaveRequest request;
  TournamentLeaveParams(TournamentLeaveRequest request) {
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
    // Only the id is sent; no game type is added, unlike the join, message and status calls.
    params.put("id", String.valueOf(request.tournamentId));
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "tournaments/leave", params);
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
    return RemoteServiceCommand.BodyType.None;
  }
}
