/*
 * Reports a new-account result back to its GoogleLoginPresenter. Success sets the analytics user,
 * associates it under the Google Plus network id and finishes the login with both flags false. An
 * error finishes it with both flags true. Both use the NEW_ACCOUNT family.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

class NewAccountCallback implements WFCallback {
    final GoogleLoginPresenter flow;

    NewAccountCallback(GoogleLoginPresenter owner) {
        this.flow = owner;
    }

    @Override
    public void onComplete(Object result) {
        this.handleUser((WFUser) result);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message) {
        this.flow.finishLogin(true, true, ScrambleAnalytics.ZtFamily.NEW_ACCOUNT);
    }

    public void handleUser(WFUser thisUser) {
        Services.getAnalytics().setUser(thisUser);
        Services.getAnalytics().associateUser(Long.toString(thisUser.getUserId()), SocialUtil.SNID.GooglePlus.toString(), "0", "0");
        flow.finishLogin(false, false, ScrambleAnalytics.ZtFamily.NEW_ACCOUNT);
    }
}
