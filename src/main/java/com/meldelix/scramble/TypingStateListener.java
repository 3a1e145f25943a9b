/*
 * Callback that receives the new typing state as a single boolean.
 */
package com.meldelix.scramble;

interface TypingStateListener
{
    void onTypingStateChanged(final boolean p0);
}
