/*
 * Handles the server's answer to a Google account check. A found user gets analytics identity
 * records and the Google session token before login finishes as a success; UserNotFound moves on
 * to creating a new account through startLogin; any other error, or a null user, logs out and
 * fails.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

class GoogleLoginCallback implements WFCallback<WFUser>
{
    final GoogleLoginPresenter parent;

    GoogleLoginCallback(GoogleLoginPresenter parent)
    {
        this.parent = parent;
    }

    @Override
    public void onComplete(final WFUser user)
    {
        onUserLoaded(user);
    }

    @Override
    public void onError(WFAppModelErrorCode error, String message)
    {
        if (error == WFAppModelErrorCode.UserNotFound) {
            parent.startLogin(parent.fragment, parent.listener);
        } else {
            parent.finishLogin(true, true, ScrambleAnalytics.ZtFamily.EXISTING_ACCOUNT);
        }
    }

    public void onUserLoaded(WFUser user)
    {
        // A null user with no error is treated as a failed login and disconnects Google.
        if (user == null) {
            parent.finishLogin(true, true, ScrambleAnalytics.ZtFamily.EXISTING_ACCOUNT);
        } else {
            // find now successful, do post-login stuff
            Services.getAnalytics().recordUserIdentity(user);
            Services.getAnalytics().recordSnuidMapping(Long.toString(user.getUserId()), SocialUtil.SNID.GooglePlus.toString(), "0", "0");
            ManagerRegistry.getFriendsManager().setGoogleToken(parent.authHelper.getSessionToken());
            parent.finishLogin(false, false, ScrambleAnalytics.ZtFamily.EXISTING_ACCOUNT);
        }
    }
}
