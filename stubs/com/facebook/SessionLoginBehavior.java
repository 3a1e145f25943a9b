// Stand-in for the Facebook Android SDK 3.x SessionLoginBehavior (sign-in service; not rebuilt).
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK, SUPPRESS_SSO
}
