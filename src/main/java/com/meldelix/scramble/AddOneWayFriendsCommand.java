/*
 * Carries the user ids for a POST that adds one-way friends. AddOneWayFriendsParameters puts the
 * ids in the query string, and no result is parsed.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.util.Collection;

public class AddOneWayFriendsCommand extends ScrambleRemoteCommand<Void> {
   Collection<Long> ids;

   public AddOneWayFriendsCommand(Context context, Collection<Long> ids, RemoteCallback<Void> callback) {
      super(context, callback);
      this.ids = ids;
   }

   protected RemoteServiceRequest getParameters() {
      return new AddOneWayFriendsParameters(this);
   }
}
