package com.meldelix.scramble;

import android.content.Context;

import java.util.Locale;

/**
 * The addresses of the server's help, support and website pages.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    private static String getServerAddress() {
        return ScrambleApplication.getInstance().getServerAddress();
    }

    /** The device's language, as the help pages are named by it (e.g. "en"). */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.US);
    }

    /** The help page in the given language. */
    public static String buildUrl(Context context, String language) {
        return getServerAddress() + "/help/" + language;
    }

    /** The game and client version the help page is shown for. */
    public static String getQueryParams(Context context) {
        ScrambleApplication app = ScrambleApplication.getInstance();
        return "?game_type=" + app.getGameType() + "&version=" + app.getVersionName();
    }

    public static String getWebsitePath(Context context) {
        return getServerAddress() + "/";
    }

    public static String getSupportPath(Context context) {
        return getServerAddress() + "/support";
    }
}
