// Stand-in for the Helpshift support SDK core (service; not rebuilt): keeps what install and init are given.
package com.helpshift;

import android.app.Application;

import com.helpshift.exceptions.InstallException;

public final class HelpshiftSdk {
    public static HelpshiftSettings module;
    public static String apiKey;
    public static String domain;
    public static String appId;
    public static HelpshiftConfig config;
    public static String language;
    /** The support server's base URL; until set, the one of the domain given at install. */
    public static String serverUrl;

    private HelpshiftSdk() {
    }

    public static void init(HelpshiftSettings settings) {
        module = settings;
    }

    public static void install(Application application, String apiKey, String domain, String appId, HelpshiftConfig config)
            throws InstallException {
        if (apiKey == null || domain == null || appId == null) {
            throw new InstallException("apiKey, domain and appId are required");
        }
        HelpshiftSdk.apiKey = apiKey;
        HelpshiftSdk.domain = domain;
        HelpshiftSdk.appId = appId;
        HelpshiftSdk.config = config;
    }

    public static String getServerUrl() {
        return serverUrl != null ? serverUrl : "https://" + domain;
    }

    public static void setLanguage(String languageCode) {
        language = languageCode;
    }
}
