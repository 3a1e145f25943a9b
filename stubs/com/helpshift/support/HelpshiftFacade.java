// Stand-in for the Helpshift support SDK's entry points (service; not rebuilt): records the last conversation request and opens the support screen.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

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
        activity.startActivity(new Intent(activity, SupportActivity.class));
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setLanguage(String languageCode) {
        language = languageCode;
    }
}
