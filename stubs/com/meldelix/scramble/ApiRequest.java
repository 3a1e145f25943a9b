// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.Map;

/**
 * One support API request: method, path and parameters, with the listeners told of its outcome
 * and the parser that reads the response body.
 */
public class ApiRequest {
    public final int method;
    public final String path;
    public final Map<String, String> params;
    final SuccessListener successListener;
    final ErrorListener errorListener;
    final JsonArrayResponseParser parser;

    public ApiRequest(int method, String path, Map<String, String> params, SuccessListener successListener, ErrorListener errorListener, JsonArrayResponseParser parser) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.parser = parser;
    }
}
