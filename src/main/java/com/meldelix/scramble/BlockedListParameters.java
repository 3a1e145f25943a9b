/*
 * Describes the GET request for the blocked list: the configured base URL, then the account path
 * prefix and "/blocked_list". It sends no request body and expects a JSON response.
 */
package com.meldelix.scramble;

import android.net.Uri;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class BlockedListParameters extends RemoteServiceRequest {
   final BlockedListCommand owner;

   BlockedListParameters(BlockedListCommand command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "GET";
   }

   public String getUrl() {
      return Uri.parse(Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + this.owner.getPathPrefix() + "/blocked_list").toString();
   }

   public RemoteServiceCommand.BodyType getResponseBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   public RemoteServiceCommand.BodyType getRequestBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   public String getRequestBody() {
      return null;
   }
}
