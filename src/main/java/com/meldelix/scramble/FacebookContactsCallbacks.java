package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * The host of the Facebook contacts screen: closes it, opens the next screen, and asks for a new
 * name before an invite goes out under the placeholder one.
 */
public interface FacebookContactsCallbacks {
    void finishWithResult(boolean createdGame);

    void startNextActivity();

    void startRenameActivity(FacebookContactsFragment fragment);

    /** Hosts without an invite header ignore this. */
    default void setInviteVisible(boolean inviteVisible) {
    }
}
