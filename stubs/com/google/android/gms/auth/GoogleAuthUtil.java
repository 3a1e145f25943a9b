// Stand-in for Google Play services GoogleAuthUtil (sign-in service; not rebuilt).
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** Sign-in is not available: no token is ever issued. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("Google sign-in is not available");
    }
}
