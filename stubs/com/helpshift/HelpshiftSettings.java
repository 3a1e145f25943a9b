// Stand-in for the Helpshift support SDK's support module handle (service; not rebuilt).
package com.helpshift;

public class HelpshiftSettings {
    private static final HelpshiftSettings INSTANCE = new HelpshiftSettings();

    public static HelpshiftSettings getInstance() {
        return INSTANCE;
    }
}
