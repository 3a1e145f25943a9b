// Stand-in for the Helpshift support SDK's install options builder (service; not rebuilt).
package com.helpshift;

public class HelpshiftConfigBuilder {
    private boolean inAppNotificationEnabled = true;
    private int notificationIcon;
    private String fontPath;

    public HelpshiftConfigBuilder setInAppNotificationEnabled(boolean enabled) {
        inAppNotificationEnabled = enabled;
        return this;
    }

    public HelpshiftConfigBuilder setNotificationIcon(int resId) {
        notificationIcon = resId;
        return this;
    }

    public HelpshiftConfigBuilder setFontPath(String path) {
        fontPath = path;
        return this;
    }

    public HelpshiftConfig build() {
        return new HelpshiftConfig(inAppNotificationEnabled, notificationIcon, fontPath);
    }
}
