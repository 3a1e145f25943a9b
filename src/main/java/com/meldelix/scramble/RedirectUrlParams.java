/*
 * Describes a GET to the request's prebuilt uri, which already has redirect=false added; it sends
 * no body and expects a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class RedirectUrlParams extends RemoteServiceRequest {
  final RedirectUrlRequest request;
  RedirectUrlParams(RedirectUrlRequest request) {
    super(request);
    this.request = request;
  }
  @Override
  public String getMethod() {
    return "GET";
  }
  @Override
  public String getUrl() {
    // There is no server base or buildUrl here, because the full address is built in
    // RedirectUrlRequest's constructor.
    return request.uri.toString();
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
