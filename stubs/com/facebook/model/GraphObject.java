// Stand-in for the Facebook Android SDK 3.x GraphObject (sign-in service; not rebuilt).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();
}
