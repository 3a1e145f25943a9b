/*
 * Holds the product details and owned purchases an inventory query found, each keyed by product
 * id, so a later entry with the same id replaces the earlier one.
 */
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products and the owned purchases an inventory query found.
 */
public class Inventory
{
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku)
    {
        return mSkuMap.get(sku);
    }

    public List<Purchase> getPurchases()
    {
        // Each call returns a new list, so callers can change it without touching the map; its
        // order follows the HashMap and is not fixed.
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addSkuDetails(SkuDetails d)
    {
        mSkuMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p)
    {
        mPurchaseMap.put(p.getSku(), p);
    }
}
