// Stand-in for the Facebook Android SDK 3.x FacebookRequestError (sign-in service; not rebuilt).
package com.facebook;

public class FacebookRequestError {
    private final String message;

    public FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
