package com.meldelix.scramble;

/** Sends a message through the device's share chooser. */
public interface ShareListener {
    void sendEmail(String[] recipients, String subject, String message, String chooserTitle);
}
