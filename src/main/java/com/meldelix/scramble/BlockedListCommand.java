/*
 * Fetches the ids of blocked users with a GET and parses the response into a list of longs that is
 * handed to the callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BlockedListCommand extends ScrambleRemoteCommand {
   public BlockedListCommand(Context context, RemoteCallback callback) {
      super(context, callback);
   }

   protected Object parseJson(JsonObject json) {
      return this.parseBlockedUsers(json);
   }

   protected RemoteServiceRequest getParameters() {
      return new BlockedListParameters(this);
   }

   /**
    * Returns null, not an empty list, when "blocked_users" is missing or empty, so callers must
    * handle null. Otherwise each element is read as a long, in array order.
    */
   protected List<Long> parseBlockedUsers(JsonObject json) {
      JsonArray blockedUsers = JsonUtils.getJsonArray(json, "blocked_users");
      ArrayList ids;
      if(blockedUsers != null && blockedUsers.size() != 0) {
         ids = new ArrayList();

         for(int i = 0; i < blockedUsers.size(); ++i) {
            ids.add(Long.valueOf(blockedUsers.get(i).getAsLong()));
         }
      } else {
         ids = null;
      }

      return ids;
   }
}
