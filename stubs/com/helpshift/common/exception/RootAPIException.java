// Stand-in for the Helpshift support SDK API exception (a failed support call and its kind).
package com.helpshift.common.exception;

public class RootAPIException extends RuntimeException {
    public final NetworkException exceptionType;

    public RootAPIException(NetworkException exceptionType) {
        super(String.valueOf(exceptionType));
        this.exceptionType = exceptionType;
    }

    public RootAPIException(NetworkException exceptionType, Throwable cause) {
        super(String.valueOf(exceptionType), cause);
        this.exceptionType = exceptionType;
    }

    /** The server's status code for the failure; the stand-in's kinds carry none, so 0. */
    public int getServerStatusCode() {
        return 0;
    }

    public static RootAPIException wrap(Exception e) {
        return e instanceof RootAPIException ? (RootAPIException) e : new RootAPIException(NetworkException.NON_RETRIABLE, e);
    }
}
