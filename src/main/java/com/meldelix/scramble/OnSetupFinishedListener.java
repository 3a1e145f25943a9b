package com.meldelix.scramble;

/** Called when in-app billing setup is done. */
public interface OnSetupFinishedListener
{
    void onSetupFinished(BillingResult result);
}
