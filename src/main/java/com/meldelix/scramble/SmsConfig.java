package com.meldelix.scramble;

/**
 * The SMS payment settings. The service number that sends charge receipts comes from the session
 * settings ("SmsServiceNumber"); with none set no sender matches.
 */
public class SmsConfig {
    public static String getServiceNumber() {
        return Services.getSessionManager().getString("SmsServiceNumber", "");
    }
}
