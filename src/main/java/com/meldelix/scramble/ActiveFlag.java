/*
 * Holds a boolean flag that starts true and is read under the object's lock.
 */
package com.meldelix.scramble;

public class ActiveFlag
{
    private boolean active = true;

    public synchronized boolean getActive()
    {
        return this.active;
    }

}
