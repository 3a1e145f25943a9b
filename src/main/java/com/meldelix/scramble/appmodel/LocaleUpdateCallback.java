package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFUser;

/**
 * Errors are ignored. On success the locale is stored on the user captured at construction, not on
 * the user passed to onComplete.
 */
class LocaleUpdateCallback implements WFCallback<WFUser> {
    final WFUser currentUser;
    final String locale;
    final ScrambleUserCenter userCenter;

    LocaleUpdateCallback(ScrambleUserCenter scrambleUserCenter, WFUser wFUser, String str) {
        this.userCenter = scrambleUserCenter;
        this.currentUser = wFUser;
        this.locale = str;
    }

    @Override
    public void onError(WFAppModelErrorCode wFAppModelErrorCode, String str) {
    }

    @Override
    public void onComplete(WFUser wFUser) {
        this.userCenter.updateUserExtendedValue(this.currentUser, "locale", this.locale);
    }
}
