package com.meldelix.scramble.appmodel;

/**
 * Reports that a current user is required. With a null callback this does nothing.
 */
class CurrentUserRequiredRunnable implements Runnable {
  final ScrambleUserCenter userCenter;
  
  final WFCallback callback;
  
  CurrentUserRequiredRunnable(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback) {
    this.userCenter = paramScrambleUserCenter;
    this.callback = paramWFCallback;
  }
  
  @Override
  public void run() {
    if (this.callback != null)
      this.callback.onError(WFAppModelErrorCode.UnknownServerFailure, "A current user is required"); 
  }
}
