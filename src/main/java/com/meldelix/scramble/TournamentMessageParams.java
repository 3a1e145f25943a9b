/*
 * Describes the POST to tournaments/message. The game type, message text and tournament id all go
 * in as query values, with no request body and no reply body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class TournamentMessageParams extends RemoteServiceRequest {
  final TournamentMessageRequest request;
  TournamentMessageParams(TournamentMessageRequest request) {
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
    params.put("type", request.getGameType());
    // The message text travels in the URL rather than the body, so its full length and every
    // character end up in the query handed to buildUrl.
    params.put("message", request.message);
    params.put("id", String.valueOf(request.tournamentId));
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "tournaments/message", params);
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
