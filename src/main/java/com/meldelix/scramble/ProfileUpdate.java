package com.meldelix.scramble;

import android.content.Context;

/**
 * Updates the signed-in account's profile (PUT profiles). Null fields are left out; the outcome
 * is read from the error code and message.
 */
public class ProfileUpdate extends ScrambleRemoteCommand<Void> {
   final String username;
   final String firstName;
   final String lastName;
   final String phone;
   final String email;
   final String newPassword;
   final String imageType;
   final String imageContent;

   public ProfileUpdate(Context context, String username, String firstName, String lastName, String phone, String email,
         String newPassword, String imageType, String imageContent) {
      super(context, null);
      this.username = username;
      this.firstName = firstName;
      this.lastName = lastName;
      this.phone = phone;
      this.email = email;
      this.newPassword = newPassword;
      this.imageType = imageType;
      this.imageContent = imageContent;
   }

   protected RemoteServiceRequest getParameters() {
      return new UpdateProfileParameters(this);
   }
}
