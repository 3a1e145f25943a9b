// Stand-in for the haptics SDK's exception for a failed haptic file download (outside device driver SDK; not rebuilt).
package com.dortara.hapticmediasdk.models;

public class HttpUnsuccessfulException extends Exception {
    private final int statusCode;

    public HttpUnsuccessfulException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    /** The HTTP status code. */
    public int a() {
        return statusCode;
    }
}
