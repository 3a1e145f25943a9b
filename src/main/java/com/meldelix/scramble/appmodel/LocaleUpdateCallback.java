/*
 * Waits for a user update to finish, then stores the captured locale as the "locale" extended
 * value of the captured user. The result passed in is ignored, and errors are dropped with no
 * action.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFUser;

class LocaleUpdateCallback implements WFCallback<WFUser> {
    final WFUser currentUser;
    final String locale;
    final ScrambleUserCenter userCenter;

    LocaleUpdateCallback(ScrambleUserCenter userCenter, WFUser currentUser, String locale) {
        this.userCenter = userCenter;
        this.currentUser = currentUser;
        this.locale = locale;
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
    }

    @Override
    public void onComplete(WFUser result) {
        this.userCenter.updateUserExtendedValue(this.currentUser, "locale", this.locale);
    }
}
