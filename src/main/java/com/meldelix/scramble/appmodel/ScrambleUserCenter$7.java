package com.meldelix.scramble.appmodel;

/**
 * Reports that a current user is required. With a null callback this does nothing.
 */
class ScrambleUserCenter$7 implements Runnable {
  final ScrambleUserCenter this$0;
  
  final WFCallback val$callback;
  
  ScrambleUserCenter$7(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback) {
    this.this$0 = paramScrambleUserCenter;
    this.val$callback = paramWFCallback;
  }
  
  @Override
  public void run() {
    if (this.val$callback != null)
      this.val$callback.onError(WFAppModelErrorCode.UnknownServerFailure, "A current user is required"); 
  }
}
