package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/** Host of the Facebook contacts screen: opens the invite screen and is told when the contacts were updated. */
public interface InviteListener {
    void showFacebookInvite(FacebookContactsFragment contactsFragment);
    void onContactsUpdated();
}
