/*
 * An immutable key-and-count pair for one inventory entry. The server id is always 0, so items are
 * told apart by key or by primary key.
 */
package com.meldelix.scramble.datamodel;

public class WFInventoryItem extends WFModelObject {
    private final String mKey;
    private final int mCount;

    public WFInventoryItem(String key, int count) {
        mKey = key;
        mCount = count;
    }

    /**
     * Used when the item comes with an existing primary key. The other constructor leaves it at
     * the WFModelObject default of 0.
     */
    public WFInventoryItem(int primaryKey, String key, int count) {
        super(primaryKey);

        mKey = key;
        mCount = count;
    }

    @Override public long getServerId() {
        return 0;
    }

    public String getKey() {
        return mKey;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Gives, for example, "<com.meldelix.scramble.datamodel.WFInventoryItem: gems (3)>" for key
     * "gems" and count 3.
     */
    @Override public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("<");
        buffer.append(this.getClass().getName());
        buffer.append(": ");
        buffer.append(getKey());
        buffer.append(" (");
        buffer.append(getCount());
        buffer.append(")>");

        return buffer.toString();
    }
}
