/*
 * Requests that the framework settings screens send to their host, each opening a screen or
 * starting an action. Every method is void, so a call only asks the host to act.
 */
package com.meldelix.scramble;

/** Host of the framework settings screens. */
public interface SettingsListener {
    void showSettings();
    void openSettings();
    void showNotificationSettings();
    void showAccountSettings();
    void showChangePassword();
    void showChangeEmail();
    void showBlockedUsers();
    void startAccountActivity();
    void rateApp();
    void showAbout();
    void showHelp();
    void showPrivacyPolicy();
    void showHelpScreen();
}
