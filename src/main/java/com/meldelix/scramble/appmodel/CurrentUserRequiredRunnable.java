/*
 * Fails a request that needs a current user: the callback gets UnknownServerFailure with a fixed
 * message.
 */
package com.meldelix.scramble.appmodel;

class CurrentUserRequiredRunnable implements Runnable {
  final ScrambleUserCenter userCenter;
  
  final WFCallback callback;
  
  CurrentUserRequiredRunnable(ScrambleUserCenter userCenter, WFCallback callback) {
    this.userCenter = userCenter;
    this.callback = callback;
  }
  
  @Override
  public void run() {
    // With a null callback the failure goes unreported.
    if (this.callback != null)
      this.callback.onError(WFAppModelErrorCode.UnknownServerFailure, "A current user is required"); 
  }
}
