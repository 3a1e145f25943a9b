/*
 * Persists InventoryTable's in-memory map by rebuilding its table from scratch; each insert stores
 * the new row id back into the cached item object, and a null or empty cache leaves the table with
 * no rows.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFInventoryItem;

import java.util.Map;

class InventoryCacheWriter implements Runnable {

    final InventoryTable inventory;

    InventoryCacheWriter(InventoryTable val) {
        this.inventory = val;
    }

    @Override
    public void run() {
        inventory.clearTable();

        if (inventory.itemsByKey != null && inventory.itemsByKey.size() > 0) {
            for (Map.Entry entry : inventory.itemsByKey.entrySet()) {
                inventory.insert((WFInventoryItem) entry.getValue());
            }
        }
    }
}
