package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * Looks up which users already hold the Google account, before any attach happens.
 */
class GoogleAttachCheckCallback extends RemoteCallback<List<WFUser>> {
    final WFCallback callback;
    final WFUser currentUser;
    final ScrambleUserCenter userCenter;

    GoogleAttachCheckCallback(ScrambleUserCenter scrambleUserCenter, WFCallback wFCallback, WFUser wFUser) {
        this.userCenter = scrambleUserCenter;
        this.callback = wFCallback;
        this.currentUser = wFUser;
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, List<WFUser> list) {
    }

    @Override
    public void onError(int i, WFRemoteServiceErrorCode wFRemoteServiceErrorCode, String str) {
        this.callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "get user failure: " + wFRemoteServiceErrorCode + " - " + str);
    }

    @Override
    public void onComplete(int i, List<WFUser> list) {
        // No user holds this Google account. Attach only if the current user has no Google id yet;
        // otherwise the current user is already tied to another account.
        if (list == null || list.isEmpty()) {
            if (this.currentUser.getGoogleId() == null) {
                this.userCenter.finalizeAttachGoogleUser(this.callback);
            } else {
                this.callback.onError(WFAppModelErrorCode.GoogleNotMatch, "current user already attached to a different account");
            }
        } else if (String.valueOf(this.currentUser.getUserId()).equals(String.valueOf(list.get(0).getUserId()))) {
            // Only the first returned user is checked. Ids are compared as strings, and a match
            // means the account is already on this user, so it completes without attaching.
            this.callback.onComplete(null);
        } else if (this.currentUser.getGoogleId() == null) {
            this.callback.onError(WFAppModelErrorCode.GoogleAlreadyAttachedCurrentNot, "current user not attached, but google account already attached to something else");
        } else {
            this.callback.onError(WFAppModelErrorCode.GoogleAlreadyAttachedCurrentAttached, "current user is already attached to something else");
        }
    }
}
