/*
 * Receives the result of the lookup of the picked Facebook friend's profile. Either way the
 * loading dialog is removed first; then an invite is sent or an error is shown.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * The picked Facebook friend's profile was looked up: the invite goes out to them, whether or not
 * they already play.
 */
public class FriendProfileCallback implements WFCallback<WFUser> {
    private final FacebookContactsFragment fragment;

    public FriendProfileCallback(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        fragment.removeDialog(DialogId.Loading.ordinal());
        // The looked-up user is not used: the invite takes the id and name of the friend the
        // fragment holds as selected.
        FacebookFriend friend = FacebookContactsFragment.getSelectedFriend(fragment);
        FacebookContactsFragment.sendInvite(fragment, friend.getId(), friend.getName());
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        fragment.removeDialog(DialogId.Loading.ordinal());
        // The error shows under the general error title, with the message the lookup returned.
        FacebookContactsFragment.showError(fragment, fragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
