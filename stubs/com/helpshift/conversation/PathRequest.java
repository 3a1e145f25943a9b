// Stand-in for the Helpshift support SDK POST call to one server path, sent through the platform's transport.
package com.helpshift.conversation;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;

import java.util.Map;

public class PathRequest implements NetworkRequest {
    private final String path;
    private final Platform platform;

    public PathRequest(String path, Domain domain, Platform platform) {
        this.path = path;
        this.platform = platform;
    }

    @Override
    public NetworkResponse makeRequest(Map<String, String> params) {
        return platform.post(path, params);
    }
}
