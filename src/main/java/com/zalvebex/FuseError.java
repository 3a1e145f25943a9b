/*
 * Numbered error codes, each mapped to a constant, with a lookup from code back to the constant
 * that falls back to UNDEFINED.
 */
package com.zalvebex;

/**
 * Error codes the SDK server and the SDK report.
 */
public enum FuseError {
    NONE(0),
    UNDEFINED(1),
    NOT_CONNECTED(2),
    REQUEST_FAILED(3),
    SERVER_ERROR(4),
    BAD_DATA(5),
    SESSION_FAILURE(6),
    INVALID_REQUEST(7);

    public final int value;

    FuseError(int value) {
        this.value = value;
    }

    public int getErrorCode() {
        return value;
    }

    /**
     * A linear scan over the constants: fromValue(4) gives SERVER_ERROR, while a code no constant
     * holds, such as 42, gives UNDEFINED.
     */
    public static FuseError fromValue(int value) {
        for (FuseError e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return UNDEFINED;
    }
}
