// Stand-in for the Helpshift support SDK network error (the failed request's reason).
package com.helpshift.network.errors;

public class NetworkError extends Exception {
    public final int status;

    public NetworkError(int status, String message) {
        super(message);
        this.status = status;
    }
}
