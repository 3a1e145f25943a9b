/*
 * Describes the POST request for an AddOneWayFriendsCommand: the endpoint URL with its ids in the
 * query, JSON for both body types, and no request body.
 */
package com.meldelix.scramble;

import android.net.Uri;
import android.text.TextUtils;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class AddOneWayFriendsParameters extends RemoteServiceRequest {
   final AddOneWayFriendsCommand owner;

   AddOneWayFriendsParameters(AddOneWayFriendsCommand command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "POST";
   }

   public String getUrl() {
      return Uri.parse(Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + this.owner.getPathPrefix() + "/add_one_way_friends").buildUpon().appendQueryParameter("ids", TextUtils.join(",", this.owner.ids)).build().toString();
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
