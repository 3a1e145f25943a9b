// Stand-in for the Helpshift support SDK issue status codes.
package com.helpshift;

public final class StatusCodes {
    public static final Integer STATUS_RESOLVED = 2;
    public static final Integer STATUS_REJECTED = 3;

    private StatusCodes() {
    }
}
