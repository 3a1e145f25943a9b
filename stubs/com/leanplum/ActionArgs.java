// Stand-in for the Leanplum SDK's ActionArgs (messaging service; not rebuilt).
package com.leanplum;

import java.util.LinkedHashMap;
import java.util.Map;

/** The arguments an action takes, with their default values. */
public class ActionArgs {
    final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

    public <T> ActionArgs with(String name, T defaultValue) {
        defaults.put(name, defaultValue);
        return this;
    }
}
