package com.meldelix.scramble;

/**
 * Settings of this store build: its sku and the prefix its store package identifiers carry.
 */
public class ScrambleSettings {
    public static ScrambleApplication.AppSku appSku = ScrambleApplication.AppSku.GooglePlayPaid;

    public static final ScrambleSettings settings = new ScrambleSettings("scramble.android.");

    private final String mTokenFilter;

    ScrambleSettings(String tokenFilter) {
        mTokenFilter = tokenFilter;
    }

    /** The prefix of the store's token package identifiers. */
    public String getTokenFilter() {
        return mTokenFilter;
    }
}
