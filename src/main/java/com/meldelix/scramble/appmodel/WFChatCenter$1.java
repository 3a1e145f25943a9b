package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;

/**
 * Runs the pending scan on a pooled background thread, so the UI thread never waits on database or
 * network work.
 */
class WFChatCenter$1 extends BackgroundTask<Void, Void> {
  final WFChatCenter this$0;
  
  WFChatCenter$1(WFChatCenter paramWFChatCenter) {
    this.this$0 = paramWFChatCenter;
  }
  
  @Override
  public Void doInBackground(Void... paramArrayOfVoid) {
    this.this$0.checkAndSubmitPendingMessagesOnCurrentThread();
    return null;
  }
}
