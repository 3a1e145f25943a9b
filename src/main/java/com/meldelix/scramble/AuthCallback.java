/*
 * Login result callback that also learns whether authorization was required or skipped.
 */
package com.meldelix.scramble;

public interface AuthCallback
    extends LoginResultCallback
{

    public abstract void onAuthRequired();

    public abstract void onAuthSkipped();
}
