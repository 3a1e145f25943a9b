// Stand-in for the Helpshift support SDK's screens (service; not rebuilt): records the last conversation request.
package com.helpshift.support;

import android.app.Activity;

public final class HelpshiftFacade {
    public static Activity lastActivity;
    public static ConversationConfig lastConversationConfig;
    public static String userIdentifier;
    public static String language;

    private HelpshiftFacade() {
    }

    public static void showConversation(Activity activity, ConversationConfig config) {
        lastActivity = activity;
        lastConversationConfig = config;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setLanguage(String languageCode) {
        language = languageCode;
    }
}
