/*
 * Continues a Facebook connect flow after a user lookup by passing the profile manager's current
 * access token to loginFacebookUser. The token travels inside a FacebookConnectCallback that
 * carries the owner's fragment, callback and dismissOnFinish. A found user is cast from the result
 * and logged in, tagged EXISTING_ACCOUNT.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

/** Logs in with the account linked to the Facebook user, or with a new
 *  account if no linked user is found.
 */
class FacebookLoginCallback implements WFCallback {
    final FacebookConnectFlow owner;

    FacebookLoginCallback(FacebookConnectFlow owner) {
        this.owner = owner;
    }

    public void onComplete(Object result) {
        loginExistingUser((WFUser) result);
    }

    public void onError(WFAppModelErrorCode error, String errorMsg) {
        switch (error) {
            case FacebookUserNotFound: {
                // Only FacebookUserNotFound leads to a login, with a null user and the NEW_ACCOUNT
                // tag; every other error ends friend sync with the error flag set to true.
                ManagerRegistry.getUserCenter().loginFacebookUser(Services.getProfileManager().getAccessToken(), new FacebookConnectCallback(this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish, ScrambleAnalytics.ZtFamily.NEW_ACCOUNT), null);
                return;
            }
            default: {
                LoginUtils.finishFriendSync(true, this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish);
                return;
            }
        }
    }

    public void loginExistingUser(WFUser user) {
        ManagerRegistry.getUserCenter().loginFacebookUser(Services.getProfileManager().getAccessToken(), new FacebookConnectCallback(this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish, ScrambleAnalytics.ZtFamily.EXISTING_ACCOUNT), user);
    }
}
