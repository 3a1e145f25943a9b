// Stand-in for the Leanplum SDK's LeanplumPushService (push service; not rebuilt): no push arrives.
package com.leanplum;

public class LeanplumPushService {
    public static final String LEANPLUM_SENDER_ID = "leanplum";

    private static LeanplumPushNotificationCustomizer customizer;

    public static void setGcmSenderId(String senderId) {
    }

    public static void setGcmRegistrationId(String registrationId) {
    }

    public static void setCustomizer(LeanplumPushNotificationCustomizer notificationCustomizer) {
        customizer = notificationCustomizer;
    }
}
