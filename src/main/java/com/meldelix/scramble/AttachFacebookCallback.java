/*
 * Receives the result of attaching Facebook to an already logged-in user for a
 * FacebookConnectFlow, and moves both outcomes onto the UI thread.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.toybox.utils.ThreadUtils;

class AttachFacebookCallback implements WFCallback {
    final FacebookConnectFlow flow;

    AttachFacebookCallback(FacebookConnectFlow owner) {
        this.flow = owner;
    }

    @Override
    public void onComplete(Object result) {
        this.handleAttached((WFUser) result);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message) {
        // The error code is ignored, and only the message reaches the error dialog.
        ThreadUtils.runOnUiThread(new ShowErrorTask(this, message));
    }

    public void handleAttached(WFUser thisUser) {
        ThreadUtils.runOnUiThread(new FinishAttachTask(this));
    }
}
