// Stand-in for the Helpshift support SDK app config (its settings map).
package com.helpshift;

import java.util.HashMap;
import java.util.Map;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public final Map<String, Object> settings = new HashMap<String, Object>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
