/*
 * Builds the GET request for profile lookups. The owner's joined account ids go in "zids", and its
 * fields go in "fields" via Profile.ProfileField.toFetchParameters.
 */
package com.meldelix.scramble;


import android.net.Uri;

import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class ProfilesParameters extends RemoteServiceRequest {
   final ProfilesCommand owner;

   ProfilesParameters(ProfilesCommand command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "GET";
   }

   public String getUrl() {
      return Uri.parse(Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + this.owner.getPathPrefix() + "/profiles").buildUpon().appendQueryParameter("zids", this.owner.userIdsParam).appendQueryParameter("fields", Profile.ProfileField.toFetchParameters(this.owner.fields)).build().toString();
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
