/*
 * Describes the HTTP call that accepts the EULA. It is a POST to the users/accept_eula path under
 * the server URL, sends a form-encoded empty body and expects no response body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class AcceptEulaParams extends RemoteServiceRequest {
  final AcceptEulaRequest request;
  AcceptEulaParams(AcceptEulaRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "POST";
  }
  @Override
  public String getUrl() {
    String url = Services.getSessionManager().getString("ServerUrl", "http://localhost");
    return request.buildUrl(url, "users/accept_eula", null);
  }
  @Override
  public RemoteServiceCommand.BodyType getRequestBodyType() {
    return RemoteServiceCommand.BodyType.FormEncoded;
  }
  @Override
  public String getRequestBody() {
    return "";
  }
  @Override
  public RemoteServiceCommand.BodyType getResponseBodyType() {
    return RemoteServiceCommand.BodyType.None;
  }
}
