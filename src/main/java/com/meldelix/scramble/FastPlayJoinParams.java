/*
 * Describes the POST that joins a fast-play event. The event id goes in as an event_id query value
 * on quick_rounds/join, the body is empty, and FastPlayJoinRequest parses the JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class FastPlayJoinParams extends RemoteServiceRequest {
  final FastPlayJoinRequest request;
  FastPlayJoinParams(FastPlayJoinRequest request) {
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
    // The long id is sent as its decimal text, so 42 becomes "42".
    params.put("event_id", String.valueOf(request.eventId));
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "quick_rounds/join", params);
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
