/*
 * Maps each server action to its number. value() is what RequestBuilder writes as a[i][type], and
 * fromValue reverses it with a scan of all constants, returning UNKNOWN for any unlisted number.
 */
package com.zalvebex.api;

/**
 * The SDK server's actions, by the numbers it uses in rta and action blocks.
 */
public enum ActionType {
    UNKNOWN(0),
    SESSION_START(1),
    GET_AD(2),
    SESSION_RESUME(3),
    SESSION_SUSPEND(4),
    REGISTER_EVENT(5),
    REGISTER_IAP(6),
    REGISTER_VG(7),
    REGISTER_LOGIN(8),
    REGISTER_USER_INFO(9),
    REGISTER_PUSH(10),
    GET_FRIENDS_LIST(11),
    FRIEND_ACTION(12),
    GAME_DATA(13),
    SERVER_TIME(14),
    NOTIFICATION(15),
    REPORT(16);

    private final int mValue;

    ActionType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public static ActionType fromValue(int value) {
        for (ActionType t : values()) {
            if (t.mValue == value) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
