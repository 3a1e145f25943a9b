// Stand-in for the Helpshift support SDK core (service; not rebuilt): keeps the domain and app id install is given.
package com.helpshift;

import android.app.Application;

import com.helpshift.exceptions.InstallException;

public final class HelpshiftSdk {
    public static String domain;
    public static String appId;
    /** The support server's base URL; until set, the game server's setting (its stand-in answers the support routes). */
    public static String serverUrl;

    private HelpshiftSdk() {
    }

    public static void init(HelpshiftSettings settings) {
    }

    public static void install(Application application, String apiKey, String domain, String appId, HelpshiftConfig config)
            throws InstallException {
        if (apiKey == null || domain == null || appId == null) {
            throw new InstallException("apiKey, domain and appId are required");
        }
        HelpshiftSdk.domain = domain;
        HelpshiftSdk.appId = appId;
    }

    public static String getServerUrl() {
        return serverUrl != null ? serverUrl : com.meldelix.scramble.ScrambleApplication.getInstance().getServerAddress();
    }

    public static void setLanguage(String languageCode) {
    }
}
