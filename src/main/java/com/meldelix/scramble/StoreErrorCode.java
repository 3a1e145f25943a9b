package com.meldelix.scramble;

/**
 * Errors of the token store. The id equals the ordinal, and the billing ids are the ones
 * BasePaymentFragment shows its cannot-connect (0) and not-supported (1) dialogs under.
 */
public enum StoreErrorCode {
    BillingCannotConnect,
    BillingNotSupported,
    StoreLoadFailed;

    public int getId() {
        return ordinal();
    }
}
