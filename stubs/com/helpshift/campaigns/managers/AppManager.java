// Stand-in for the Helpshift support SDK app manager (the app the SDK was installed for).
package com.helpshift.campaigns.managers;

import com.helpshift.HelpshiftSdk;

public class AppManager {
    public static class App {
        public final String appId;

        public App(String appId) {
            this.appId = appId;
        }
    }

    public App getCurrentApp() {
        return new App(HelpshiftSdk.appId);
    }
}
