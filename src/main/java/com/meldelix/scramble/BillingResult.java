/*
 * Pairs a billing response code with a readable message. Success means the code equals the OK
 * constant, and every other code counts as failure.
 */
package com.meldelix.scramble;

/**
 * The outcome of an in-app billing operation: the billing response code and a message.
 */
public class BillingResult
{
    final int mResponse;
    final String mMessage;

    public BillingResult(int response, String message)
    {
        mResponse = response;
        // A null, empty or whitespace-only message becomes the code's description alone. Any other
        // message gets the description appended, so "Purchase failed" becomes "Purchase failed
        // (response: <description>)".
        if (message == null || message.trim().length() == 0)
        {
            mMessage = BillingHelper.getResponseDesc(response);
        }
        else
        {
            mMessage = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponseCode()
    {
        return mResponse;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public boolean isSuccess()
    {
        return mResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return "BillingResult: " + getMessage();
    }
}
