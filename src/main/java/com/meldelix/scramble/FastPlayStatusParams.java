/*
 * Describes a GET of quick_rounds/status for one quick round; it passes the round id as the
 * quick_round_id query value, sends no body and expects JSON.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class FastPlayStatusParams extends RemoteServiceRequest {
  final FastPlayStatusRequest request;
  FastPlayStatusParams(FastPlayStatusRequest request) {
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
    // The id is read from the request each time getUrl runs, so the URL uses the field's value at
    // that moment.
    params.put("quick_round_id", String.valueOf(request.quickRoundId));
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "quick_rounds/status", params);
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
