/*
 * Holds the user ids to block and one reason shared by all of them. BlockUsersParameters turns
 * both into a JSON POST body, and no result is parsed.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.util.List;

public class BlockUsersCommand extends ScrambleRemoteCommand<Void> {
   List<Long> ids;
   String reason;

   public BlockUsersCommand(Context context, RemoteCallback<Void> callback, List<Long> ids, String reason) {
      super(context, callback);
      this.ids = ids;
      this.reason = reason;
   }

   protected RemoteServiceRequest getParameters() {
      return new BlockUsersParameters(this);
   }
}
