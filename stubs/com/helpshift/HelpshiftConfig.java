// Stand-in for the Helpshift support SDK's install options (service; not rebuilt).
package com.helpshift;

public class HelpshiftConfig {
    public final boolean inAppNotificationEnabled;
    public final int notificationIcon;
    public final String fontPath;

    HelpshiftConfig(boolean inAppNotificationEnabled, int notificationIcon, String fontPath) {
        this.inAppNotificationEnabled = inAppNotificationEnabled;
        this.notificationIcon = notificationIcon;
        this.fontPath = fontPath;
    }
}
