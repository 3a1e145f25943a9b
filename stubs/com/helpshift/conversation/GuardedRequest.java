// Stand-in for the Helpshift support SDK call decorator that turns a non-2xx answer into an exception.
package com.helpshift.conversation;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;

import java.util.Map;

public class GuardedRequest implements NetworkRequest {
    private final NetworkRequest request;

    public GuardedRequest(NetworkRequest request) {
        this.request = request;
    }

    @Override
    public NetworkResponse makeRequest(Map<String, String> params) {
        NetworkResponse response = request.makeRequest(params);
        if (response.status == 410) {
            throw new RootAPIException(NetworkException.CONVERSATION_ARCHIVED);
        }
        if (response.status < 200 || response.status >= 300) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE);
        }
        return response;
    }
}
