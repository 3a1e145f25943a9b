/*
 * Decides whether a Google account may be attached to the current user, based on the users the
 * server returns for that account. An empty result lets the attach go ahead through
 * finalizeAttachGoogleUser, unless the current user already has a Google id. A first entry that is
 * the current user means the link already exists, so the callback completes with null. Any other
 * match fails with an error code that says whether the current user is attached.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class GoogleAttachCheckCallback extends RemoteCallback<List<WFUser>> {
    final WFCallback callback;
    final WFUser currentUser;
    final ScrambleUserCenter userCenter;

    GoogleAttachCheckCallback(ScrambleUserCenter userCenter, WFCallback callback, WFUser currentUser) {
        this.userCenter = userCenter;
        this.callback = callback;
        this.currentUser = currentUser;
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, List<WFUser> users) {
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        this.callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "get user failure: " + errorCode + " - " + errorMessage);
    }

    @Override
    public void onComplete(int requestId, List<WFUser> users) {
        // A null list counts as empty: no user holds this Google account. The only remaining
        // question is whether the current user is already linked to some other Google id.
        if (users == null || users.isEmpty()) {
            if (this.currentUser.getGoogleId() == null) {
                this.userCenter.finalizeAttachGoogleUser(this.callback);
            } else {
                this.callback.onError(WFAppModelErrorCode.GoogleNotMatch, "current user already attached to a different account");
            }
        } else if (String.valueOf(this.currentUser.getUserId()).equals(String.valueOf(users.get(0).getUserId()))) {
            // Reached when users.get(0) has the same id as the current user, compared by string
            // form. Only the first entry is ever checked, and later entries are ignored.
            this.callback.onComplete(null);
        } else if (this.currentUser.getGoogleId() == null) {
            this.callback.onError(WFAppModelErrorCode.GoogleAlreadyAttachedCurrentNot, "current user not attached, but google account already attached to something else");
        } else {
            this.callback.onError(WFAppModelErrorCode.GoogleAlreadyAttachedCurrentAttached, "current user is already attached to something else");
        }
    }
}
