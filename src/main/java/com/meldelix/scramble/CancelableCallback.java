/*
 * Login result callback with an extra notification for user cancellation.
 */
package com.meldelix.scramble;

public interface CancelableCallback
    extends LoginResultCallback
{

    public abstract void onCancel();
}
