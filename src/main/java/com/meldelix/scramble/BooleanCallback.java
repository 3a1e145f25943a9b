/*
 * Single-method callback that receives a yes or no outcome.
 */
package com.meldelix.scramble;

interface BooleanCallback
{

    public abstract void onResult(boolean flag);
}
