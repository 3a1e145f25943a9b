// Stand-in for the Helpshift support SDK's custom issue metadata (service; not rebuilt).
package com.helpshift.support;

import java.util.Map;

public class CustomMetadata {
    public final Map<String, Object> values;

    public CustomMetadata(Map<String, Object> values) {
        this.values = values;
    }
}
