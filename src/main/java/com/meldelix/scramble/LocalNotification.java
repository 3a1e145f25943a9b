package com.meldelix.scramble;

/**
 * A notification the server asks the app to show after a sync: its message, the deep link it
 * opens, and its tracking category.
 */
public class LocalNotification {
    private final String mMessage;
    private final String mDeepLink;
    private final String mCategory;

    public LocalNotification(String message, String deepLink, String category) {
        mMessage = message;
        mDeepLink = deepLink;
        mCategory = category;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public String getCategory() {
        return mCategory;
    }
}
