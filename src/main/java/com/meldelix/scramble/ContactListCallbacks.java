package com.meldelix.scramble;

/**
 * The host of the contact list screen: sends invite emails and reloads the contacts.
 */
public interface ContactListCallbacks {
    void sendEmail(String[] recipients, String subject, String message, String chooserTitle);

    void onContactsChanged();
}
