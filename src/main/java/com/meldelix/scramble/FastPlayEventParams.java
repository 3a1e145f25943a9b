/*
 * Describes a GET of quick_rounds/active_event under the server URL; it sends no body and expects
 * JSON, which FastPlayEventRequest turns into event data.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class FastPlayEventParams extends RemoteServiceRequest {
  final FastPlayEventRequest request;
  FastPlayEventParams(FastPlayEventRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "GET";
  }
  @Override
  public String getUrl() {
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    // The params are null because this path takes no query values.
    return request.buildUrl(url, "quick_rounds/active_event", null);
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
