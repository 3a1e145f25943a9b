// Stand-in for Google Play services GooglePlayServicesNotAvailableException (not rebuilt).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is not available");
        this.errorCode = errorCode;
    }
}
