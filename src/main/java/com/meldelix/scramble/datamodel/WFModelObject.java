/*
 * Base for data-model objects, holding a local integer primary key next to the id that each
 * subclass reports as its server id.
 */
package com.meldelix.scramble.datamodel;

public abstract class WFModelObject {
    private int mPrimaryKey;

    public WFModelObject() {
    }

    public WFModelObject(int primaryKey) {
        mPrimaryKey = primaryKey;
    }

    /**
     * The key may be set from 0 to any value, or set again to the same value. Changing a key that
     * is already nonzero to a different one throws IllegalArgumentException.
     */
    public void setPrimaryKey(int key) {
        if ((mPrimaryKey != 0) && mPrimaryKey != key) {
            throw new IllegalArgumentException("Primary Key (" + mPrimaryKey
                    + ") is already set on this object. It cannot be changed to "
                    + key + ".");
        }

        mPrimaryKey = key;
    }

    public synchronized int getPrimaryKey() {
        return mPrimaryKey;
    }

    public abstract long getServerId();
}
