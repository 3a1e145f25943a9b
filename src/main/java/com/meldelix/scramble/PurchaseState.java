package com.meldelix.scramble;

/** The state of an order as the market reports it, in the order of its numeric values. */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /** A value outside the known states reads as CANCELED. */
    public static PurchaseState fromInt(int state) {
        PurchaseState[] values = values();
        if (state < 0 || state >= values.length) {
            return CANCELED;
        }
        return values[state];
    }
}
