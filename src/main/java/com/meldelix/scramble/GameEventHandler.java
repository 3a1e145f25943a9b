/*
 * Sign-in callback: on success it refreshes the session token in the background; on failure it
 * detaches the billing helper.
 */
package com.meldelix.scramble;

class GameEventHandler implements SignInCallback {

  @Override
  public void onSignInSucceeded() {
    new SessionRefreshTask(this).execute();
  }

  @Override
  public void onSignInFailed(int code) {
    ScrambleApplication.getInstance().getBillingHelper().detach();
  }
}
