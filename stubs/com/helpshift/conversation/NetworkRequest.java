// Stand-in for the Helpshift support SDK network call (one request with form parameters).
package com.helpshift.conversation;

import java.util.Map;

public interface NetworkRequest {
    NetworkResponse makeRequest(Map<String, String> params);
}
