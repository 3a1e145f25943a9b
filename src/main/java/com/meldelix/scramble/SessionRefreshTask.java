/*
 * Runs after sign-in succeeds: with a logged-in user and a signed-in helper, it fetches an auth
 * token and, if one comes back, gives the helper's session token to the friends manager, then
 * detaches the helper.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;

class SessionRefreshTask extends BackgroundTask<Void, Void> {
  final GameEventHandler owner;

  SessionRefreshTask(GameEventHandler owner) {
    this.owner = owner;
  }

  @Override
  protected Void doInBackground(Void... params) {
    GooglePlusHelper helper = ScrambleApplication.getInstance().getBillingHelper();

    if (ManagerRegistry.getUserCenter().hasCurrentUser() && helper.isSignedIn()) {
      String token = helper.fetchAuthToken((Context) ScrambleApplication.getInstance(), (Activity) null);

      if (token != null) {
        ManagerRegistry.getFriendsManager().setGoogleToken(helper.getSessionToken());
      }
    }

    helper.detach();
    return null;
  }
}
