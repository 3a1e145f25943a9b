/*
 * Maps each account provider to the int the SDK server uses, in both directions.
 */
package com.zalvebex.login;

/**
 * Account providers, as numbered by the SDK server.
 */
public enum AccountType {
    NONE(0),
    FUSE_GAMECENTER(1),
    FUSE_FACEBOOK(2),
    FUSE_TWITTER(3),
    FUSE_USER(4),
    FUSE_EMAIL(5),
    FUSE_DEVICE_ID(6),
    FUSE_GOOGLE_PLAY(7);

    private final int mValue;

    AccountType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * Scans the constants in order, so a value with no match, such as -1 or 8, gives NONE rather
     * than null.
     */
    public static AccountType fromValue(int value) {
        for (AccountType t : values()) {
            if (t.mValue == value) {
                return t;
            }
        }
        return NONE;
    }
}
