// Stand-in for the Facebook Android SDK 3.x AccessToken (sign-in service; not rebuilt).
package com.facebook;

import java.util.Date;
import java.util.List;

public class AccessToken {
    final String token;
    final Date expires;
    final List<String> permissions;

    private AccessToken(String token, Date expires, List<String> permissions) {
        this.token = token;
        this.expires = expires;
        this.permissions = permissions;
    }

    /** A token the app already holds; expires null means no known expiry. */
    public static AccessToken createFromExistingAccessToken(String token, Date expires,
            Date lastRefresh, Object source, List<String> permissions) {
        return new AccessToken(token, expires, permissions);
    }
}
