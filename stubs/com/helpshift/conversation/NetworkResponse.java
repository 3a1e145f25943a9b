// Stand-in for the Helpshift support SDK network response (status and body text).
package com.helpshift.conversation;

public class NetworkResponse {
    public final int status;
    public final String responseString;

    public NetworkResponse(int status, String responseString) {
        this.status = status;
        this.responseString = responseString;
    }
}
