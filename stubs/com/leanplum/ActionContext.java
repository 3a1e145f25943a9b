// Stand-in for the Leanplum SDK's ActionContext (messaging service; not rebuilt).
package com.leanplum;

import java.util.Map;

/** The argument values of one run of an action. */
public class ActionContext {
    private final Map<String, Object> args;

    public ActionContext(Map<String, Object> args) {
        this.args = args;
    }

    public String stringNamed(String name) {
        Object value = args.get(name);
        return value == null ? null : value.toString();
    }
}
