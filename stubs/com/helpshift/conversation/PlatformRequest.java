// Stand-in for the Helpshift support SDK call decorator that adds the platform's identity to each request.
package com.helpshift.conversation;

import com.helpshift.common.platform.Platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformRequest implements NetworkRequest {
    private final NetworkRequest request;
    private final Platform platform;

    public PlatformRequest(NetworkRequest request, Platform platform) {
        this.request = request;
        this.platform = platform;
    }

    @Override
    public NetworkResponse makeRequest(Map<String, String> params) {
        Map<String, String> all = new HashMap<String, String>(params);
        String platformId = platform.getStorage().get("platform-id");
        if (platformId != null) {
            all.put("platform-id", platformId);
        }
        return request.makeRequest(all);
    }
}
