/*
 * Keeps inventory items as a key-to-item map in memory, backed by the inventory table. The map is
 * loaded lazily from the table by findAll and replaced wholesale by replaceAll; addItem and
 * consumeItem adjust counts in it, and every change queues an InventoryCacheWriter that rewrites
 * the table from the map. The public methods are synchronized on the table instance, and a null
 * map means nothing is loaded.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldelix.scramble.datamodel.WFInventoryItem;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryTable extends ModelTable<WFInventoryItem> {

    /**
     * Null until findAll or replaceAll fills it, and again after clearCache; keyed by inventory
     * key, so it holds one item per key.
     */
    Map<String, WFInventoryItem> itemsByKey = null;

    public void createTable() {
        DatabaseManager db = getDatabase();
        String tableName = getTableName();

        db.createTable(tableName);

        // These column names must match the ones read in fromCursor and written in
        // toContentValues.
        db.addColumnWithoutDefault("inventory_key", tableName, DataType.String, true);
        db.addColumnWithoutDefault("count", tableName, DataType.Long, false);
    }

    @Override
    protected String getTableName() {
        return "inventory";
    }

    @Override
    protected String[] getColumns() {
        return DatabaseColumns.inventoryColumns;
    }

    @Override
    protected WFInventoryItem fromCursor(Cursor pCursor) {
        int pk = getInt(pCursor, "pk");
        String key = getString(pCursor, "inventory_key");
        int count = getInt(pCursor, "count");

        return new WFInventoryItem(pk, key, count);
    }

    @Override
    protected ContentValues toContentValues(WFInventoryItem pItem) {
        ContentValues cv = new ContentValues();
        cv.put("inventory_key", pItem.getKey());
        cv.put("count", pItem.getCount());
        return cv;
    }

    @Override
    protected String getServerIdColumn() {
        return null;
    }

    @Override
    public void onUpgrade(int pOldVersion, int pNewVersion) {
        super.onUpgrade(pOldVersion, pNewVersion);

        if (pOldVersion < 110) {
            createTable();
        }

        super.findAll();
    }

    /**
     * A null list is ignored; otherwise the cache is rebuilt from it and the table rewritten, so
     * items absent from the list disappear.
     */
    public synchronized void replaceAll(List<WFInventoryItem> pItems) {
        if (pItems != null) {
            fillCache(pItems);
            scheduleCacheWrite();
        }
    }

    public synchronized void consumeItem(String pKey, int pCount) {
        if (pCount <= 0 || TextUtils.isEmpty(pKey)) {
            return;
        }

        // Acts only on a loaded cache, since getItem returns null while itemsByKey is null.
        // Example: with count 5, consuming 3 stores 2, while consuming 5 or more removes the key.
        WFInventoryItem gotItem = getItem(pKey);
        if (gotItem != null) {
            if (gotItem.getCount() - pCount <= 0) {
                itemsByKey.remove(pKey);
            } else {
                itemsByKey.put(pKey, new WFInventoryItem(gotItem.getPrimaryKey(), gotItem.getKey(), gotItem.getCount() - pCount));
            }
            scheduleCacheWrite();
        }
    }

    public synchronized void addItem(String pKey, int pCount) {
        if (pCount <= 0 || TextUtils.isEmpty(pKey)) {
            return;
        }

        // Loads the cache first so an existing stored count is added to rather than replaced.
        if (itemsByKey == null) {
            findAll();
        }

        WFInventoryItem item;
        WFInventoryItem gotItem = getItem(pKey);
        if (gotItem != null) {
            item = new WFInventoryItem(gotItem.getPrimaryKey(), gotItem.getKey(), gotItem.getCount() + pCount);
        } else {
            // A new key gets an item from the two-argument constructor; the scheduled write
            // inserts it, which sets its primary key.
            item = new WFInventoryItem(pKey, pCount);
        }

        itemsByKey.put(pKey, item);

        scheduleCacheWrite();
    }

    public synchronized WFInventoryItem getItem(String pKey) {
        if (itemsByKey != null && itemsByKey.containsKey(pKey)) {
            return itemsByKey.get(pKey);
        }
        return null;
    }

    public synchronized void clearCache() {
        itemsByKey = null;
    }

    /**
     * ModelTable overrides
     */

    @Override
    public synchronized List<WFInventoryItem> findAll() {
        // Queries the database only while the cache is unloaded; the returned list is a copy, so
        // editing it leaves the cache unchanged.
        if (itemsByKey==null) {
            List<WFInventoryItem> items = super.findAll();
            fillCache(items);
        }

        return new ArrayList<WFInventoryItem>(itemsByKey.values());
    }

    /**
     * Private methods
     */

    private synchronized void fillCache(List<WFInventoryItem> pFrom) {
        // If two input items share a key, the later one wins.
        itemsByKey = new HashMap<String, WFInventoryItem>();
        for (WFInventoryItem item : pFrom) {
            itemsByKey.put(item.getKey(), item);
        }
    }

    /**
     * Runs in a transaction on the notification manager's database. The writer clears the table and refills it
     * from the whole cache.
     */
    private void scheduleCacheWrite() {
        ManagerRegistry.getNotificationManager().runOnDatabase(new InventoryCacheWriter(this));
    }
}
