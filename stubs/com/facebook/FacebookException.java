// Stand-in for the Facebook Android SDK 3.x FacebookException (sign-in service; not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
