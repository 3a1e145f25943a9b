/*
 * Ends the owner's friend sync when a login call returns. Success casts the result to WFUser and
 * passes false; error passes true. The loaded user itself is never used.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

class SimpleLoginCallback implements WFCallback {
    final FacebookConnectFlow owner;

    SimpleLoginCallback(FacebookConnectFlow owner) {
        this.owner = owner;
    }

    public void onComplete(Object result) {
        onUserLoaded((WFUser) result);
    }

    public void onError(WFAppModelErrorCode error, String errorMsg) {
        LoginUtils.finishFriendSync(true, this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish);
    }

    public void onUserLoaded(WFUser user) {
        LoginUtils.finishFriendSync(false, this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish);
    }
}
