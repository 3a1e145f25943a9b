package com.meldelix.toybox.payments;

import com.meldelix.scramble.BillingResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult (an error).
 * To get the result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * The same BillingResult whose message became this exception's message.
     */
    BillingResult mResult;

    public IabException(BillingResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(BillingResult r, Exception cause) {
        // r must not be null, because its message is read before the field is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the result (error) that this exception signals. */
    public BillingResult getResult() { return mResult; }
}
