package com.meldelix.scramble;

/**
 * What the contact list tells its owner.
 */
public interface ContactListDelegate {
    void onContactSelected(Contact contact);
}
