// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.Map;

/**
 * One support API request: method, path and parameters, with the listeners told of its outcome
 * and the parser that reads the response body (not sent by the stand-in's queue, so none is kept).
 */
public class ApiRequest {
    public ApiRequest(int method, String path, Map<String, String> params, SuccessListener successListener, ErrorListener errorListener, JsonArrayResponseParser parser) {
    }
}
