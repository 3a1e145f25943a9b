// Stand-in for the Helpshift support SDK handler message codes.
package com.helpshift;

public final class MessageCodes {
    public static final int FETCH_FAILED = 1;

    private MessageCodes() {
    }
}
