/*
 * Command that asks a URL for its redirect target as JSON. It fills a RedirectUrlResult with both
 * the URL it was given and the data.url value from the reply.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;

public class RedirectUrlRequest extends BaseRemoteServiceCommand {
  Uri uri;

  public RedirectUrlRequest(Context context, RemoteCallback<RedirectUrlResult> callback, String url) {
    super(context, callback);
    // result is already set at this point, because field initializers run before the constructor
    // body even though the declaration comes later.
    result.baseUrl = url;
    // redirect=false is appended to any existing query, so a URL ending in ?a=1 gets
    // &redirect=false.
    uri = Uri.parse(url).buildUpon().appendQueryParameter("redirect", "false").build();
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new RedirectUrlParams(this);
  }
  private RedirectUrlResult result = new RedirectUrlResult();

  protected RedirectUrlResult parseRedirect(JsonObject root) {
    JsonObject object = JsonUtils.getJsonObject(root, "data");
    // Without a data object the result is still returned, with redirectUrl left as it was.
    if (object != null) {
      result.redirectUrl = JsonUtils.getStringOr(object, "url", null);
    }
    return result;
  }
  @Override
  protected Object parseJson(JsonObject root) {
    return parseRedirect(root);
  }
}
