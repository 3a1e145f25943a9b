package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.datamodel.WFChatMessage;

class WFChatCenter$2 extends BackgroundTask<WFChatMessage, WFChatMessage> {
  final WFChatCenter this$0;
  
  final WFCallback val$callback;
  
  WFChatCenter$2(WFChatCenter paramWFChatCenter, WFCallback paramWFCallback) {
    this.this$0 = paramWFChatCenter;
    this.val$callback = paramWFCallback;
  }
  
  @Override
  public WFChatMessage doInBackground(WFChatMessage... paramArrayOfWFChatMessage) {
    // sendClientMessage reads the row back by primary key, so the message must be saved first.
    this.this$0.mChatDataHome.saveMessage(paramArrayOfWFChatMessage[0], true);
    return this.this$0.sendClientMessage(paramArrayOfWFChatMessage[0].getPrimaryKey(), true);
  }
  
  @Override
  public void onPostExecute(WFChatMessage paramWFChatMessage) {
    // A null result from a failed, skipped or already-running send is reported as
    // InvalidChatMessage with no text.
    if (this.val$callback != null)
      if (paramWFChatMessage != null) {
        this.val$callback.onComplete(paramWFChatMessage);
      } else {
        this.val$callback.onError(WFAppModelErrorCode.InvalidChatMessage, null);
      }  
  }
}
