// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.model;

/** The engine issues no credits; this only carries the credit's JSON. */
public class IncentivizedCredit {
    private final String json;

    public IncentivizedCredit(String json) {
        this.json = json;
    }

    public String toJsonString() {
        return json;
    }
}
