package com.meldelix.scramble;

/**
 * Errors the game's list screen shows as a dialog; each code is the dialog's id, apart from the
 * list's own dialog ids (ListState ordinals).
 */
public enum ErrorCode {
    AndEngineUnsupported(1000);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
