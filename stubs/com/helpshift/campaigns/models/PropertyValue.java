// Stand-in for the Helpshift support SDK campaigns property value (a device property's value, type code and send state).
package com.helpshift.campaigns.models;

import java.util.List;

public class PropertyValue {
    private Object value;
    private String type;
    private Integer syncStatus = 0;

    public PropertyValue(Object value) {
        this.value = value;
        this.type = typeOf(value);
    }

    /** "s" string, "b" boolean, "n" number, "l" list; "u" for any other type. */
    private static String typeOf(Object value) {
        if (value instanceof String) return "s";
        if (value instanceof Boolean) return "b";
        if (value instanceof Number) return "n";
        if (value instanceof List) return "l";
        return "u";
    }

    /** Takes the new value when its type is supported and it differs; true when it changed. */
    public boolean update(Object newValue) {
        String newType = typeOf(newValue);
        if (newType.equals("u") || newValue.equals(value)) {
            return false;
        }
        value = newValue;
        type = newType;
        syncStatus = 0;
        return true;
    }

    public Object getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }
}
