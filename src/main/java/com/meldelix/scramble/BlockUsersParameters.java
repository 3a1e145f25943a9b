/*
 * Builds the POST request that blocks users. The owner's ids and reason go in a JSON body sent to
 * "/block/" under the account path prefix.
 */
package com.meldelix.scramble;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.Iterator;

class BlockUsersParameters extends RemoteServiceRequest {
   final BlockUsersCommand owner;

   BlockUsersParameters(BlockUsersCommand command) {
      super(command);
      this.owner = command;
   }

   public String getMethod() {
      return "POST";
   }

   public String getUrl() {
      return Uri.parse(Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + this.owner.getPathPrefix() + "/block/").toString();
   }

   public RemoteServiceCommand.BodyType getResponseBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   public RemoteServiceCommand.BodyType getRequestBodyType() {
      return RemoteServiceCommand.BodyType.JSON;
   }

   /**
    * Each id becomes its own object with the same reason, and the id is written as a string. Ids 5
    * and 7 give {"gwf_users":[{"gwf_id":"5","reason":r},{"gwf_id":"7","reason":r}]}. An empty id
    * list sends an empty array.
    */
   public String getRequestBody() {
      JsonArray users = new JsonArray();

      JsonObject user;
      // users.add runs as the loop's update step, so each object is appended only after both of
      // its properties are set.
      for(Iterator iterator = this.owner.ids.iterator(); iterator.hasNext(); users.add(user)) {
         user = new JsonObject();
         user.addProperty("gwf_id", String.valueOf((Long)iterator.next()));
         user.addProperty("reason", this.owner.reason);
      }

      JsonObject root = new JsonObject();
      root.add("gwf_users", users);
      return root.toString();
   }
}
