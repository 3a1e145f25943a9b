package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/** Host of the Facebook contacts and invite screens. */
public interface InviteListener {
    void showFacebookInvite(FacebookContactsFragment contactsFragment);
    void onContactsChanged();
    void onContactsUpdated();
}
