/*
 * Carries the user ids for a POST that removes one-way friends. RemoveOneWayFriendsParameters puts
 * the ids in the query string, and no result is parsed.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.util.List;

public class RemoveOneWayFriendsCommand extends ScrambleRemoteCommand<Void> {
   List<Long> ids;

   public RemoveOneWayFriendsCommand(Context context, RemoteCallback<Void> callback, List<Long> ids) {
      super(context, callback);
      this.ids = ids;
   }

   protected RemoteServiceRequest getParameters() {
      return new RemoveOneWayFriendsParameters(this);
   }
}
