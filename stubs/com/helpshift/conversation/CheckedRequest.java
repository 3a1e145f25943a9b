// Stand-in for the Helpshift support SDK call decorator that refuses an answer without a body.
package com.helpshift.conversation;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;

import java.util.Map;

public class CheckedRequest implements NetworkRequest {
    private final NetworkRequest request;

    public CheckedRequest(NetworkRequest request) {
        this.request = request;
    }

    @Override
    public NetworkResponse makeRequest(Map<String, String> params) {
        NetworkResponse response = request.makeRequest(params);
        if (response.responseString == null) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE);
        }
        return response;
    }
}
