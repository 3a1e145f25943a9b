package com.meldelix.scramble;

/**
 * Told of the taps on the Facebook contacts list.
 */
public interface ContactsDelegate {
    void onShare();

    void onPlaySelected(FacebookFriend profile);

    void onInviteSelected(FacebookFriend profile);
}
