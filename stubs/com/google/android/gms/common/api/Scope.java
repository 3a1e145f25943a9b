// Stand-in for Google Play services Scope (an OAuth scope of the sign-in service; not rebuilt).
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
