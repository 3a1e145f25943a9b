// Stand-in for the Play licensing library's Base64 (not rebuilt; hands on to java.util.Base64).
package com.google.android.vending.licensing.util;

public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
