// Stand-in for the Helpshift support SDK AnalyticsEventType (analytics event types; not rebuilt).
package com.helpshift.analytics;

public enum AnalyticsEventType {
    APP_START, OPEN_ISSUE, MESSAGE_ADDED, START_CSAT_RATING, CANCEL_CSAT_RATING, ADMIN_MESSAGE_DEEPLINK_CLICKED
}
