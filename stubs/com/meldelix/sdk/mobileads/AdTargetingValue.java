// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public class AdTargetingValue {
    private final String value;

    public AdTargetingValue(String value) {
        this.value = value;
    }

    public AdTargetingValue(int value) {
        this(String.valueOf(value));
    }

    @Override
    public String toString() {
        return value;
    }
}
