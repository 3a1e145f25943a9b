/*
 * Builds a PUT to the profiles path. Its JSON body holds only the profile values the ProfileUpdate
 * owner has set, and no response body is expected.
 */
package com.meldelix.scramble;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

class UpdateProfileParameters extends RemoteServiceRequest {
   final ProfileUpdate owner;

   UpdateProfileParameters(ProfileUpdate command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "PUT";
   }

   public String getUrl() {
      return Uri.parse(Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + this.owner.getPathPrefix() + "/profiles").toString();
   }

   public RemoteServiceCommand.BodyType getResponseBodyType() {
      return RemoteServiceCommand.BodyType.None;
   }

   public RemoteServiceCommand.BodyType getRequestBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   /**
    * Null values are left out. A command with only email set sends {"profile":{"email":...}}, and
    * one with nothing set sends {"profile":{}}.
    */
   public String getRequestBody() {
      JsonObject profile = new JsonObject();
      if(this.owner.username != null) {
         profile.addProperty("username", this.owner.username);
      }

      if(this.owner.firstName != null) {
         profile.addProperty("firstName", this.owner.firstName);
      }

      if(this.owner.lastName != null) {
         profile.addProperty("lastName", this.owner.lastName);
      }

      if(this.owner.phone != null) {
         profile.addProperty("phone", this.owner.phone);
      }

      if(this.owner.email != null) {
         profile.addProperty("email", this.owner.email);
      }

      // The new password is nested in its own "password" object instead of being a top-level
      // profile property.
      if(this.owner.newPassword != null) {
         JsonObject password = new JsonObject();
         password.addProperty("newPassword", this.owner.newPassword);
         profile.add("password", password);
      }

      // The image is sent only when both its type and its content are set. If only one of them is
      // set, it is left out of the body.
      if(this.owner.imageType != null && this.owner.imageContent != null) {
         JsonObject image = new JsonObject();
         image.addProperty("type", this.owner.imageType);
         image.addProperty("content", this.owner.imageContent);
         profile.add("image", image);
      }

      JsonObject root = new JsonObject();
      root.add("profile", profile);
      return root.toString();
   }
}
