// Stand-in for the Helpshift support SDK's jsonifier of analytics events (a JSON array, one object per event).
package com.meldelix.scramble;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class EventSerializer {
    public String serialize(List<SearchIndexItem> events) {
        JSONArray array = new JSONArray();
        try {
            for (SearchIndexItem event : events) {
                JSONObject o = new JSONObject();
                o.put("id", event.id);
                o.put("t", event.type.name());
                o.put("ts", event.timestamp);
                if (event.data != null) {
                    o.put("d", new JSONObject(event.data));
                }
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }
}
