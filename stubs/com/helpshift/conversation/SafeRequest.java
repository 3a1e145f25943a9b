// Stand-in for the Helpshift support SDK call decorator that reports any failure as a RootAPIException.
package com.helpshift.conversation;

import com.helpshift.common.exception.RootAPIException;

import java.util.Map;

public class SafeRequest implements NetworkRequest {
    private final NetworkRequest request;

    public SafeRequest(NetworkRequest request) {
        this.request = request;
    }

    @Override
    public NetworkResponse makeRequest(Map<String, String> params) {
        try {
            return request.makeRequest(params);
        } catch (RuntimeException e) {
            throw RootAPIException.wrap(e);
        }
    }
}
