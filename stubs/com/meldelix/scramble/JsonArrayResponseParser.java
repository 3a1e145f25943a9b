// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a response body that is a JSON array.
 */
public class JsonArrayResponseParser {
    public JSONArray parse(String body) throws JSONException {
        return new JSONArray(body);
    }
}
