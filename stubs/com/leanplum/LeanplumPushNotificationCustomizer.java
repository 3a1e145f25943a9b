// Stand-in for the Leanplum SDK's LeanplumPushNotificationCustomizer (push service; not rebuilt).
package com.leanplum;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface LeanplumPushNotificationCustomizer {
    void customize(NotificationCompat.Builder builder, Bundle notificationPayload);
}
