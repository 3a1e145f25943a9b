/*
 * Turns a user-data JSON response into a WFUserData holding xp, level and coin, an inventory list,
 * every other top-level key as text, and the recent-opponents map. parseJson routes the base
 * command's parse step straight to parseUserData, which also hands the challenges array to the
 * daily challenge manager. The inventory merges two comma-separated strings: repeats in
 * inventory_items are counted, and purchased items not yet held are added at quantity 0.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFInventoryItem;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseUserDataRequest extends BaseRemoteServiceCommand
{
    private static final String TAG = BaseUserDataRequest.class.getSimpleName();

    @Override
    protected Object parseJson(JsonObject jsonObject)
    {
        return parseUserData(jsonObject);
    }

    protected BaseUserDataRequest(final Context context, final RemoteCallback callback)
    {
        super(context, callback);
    }

    protected WFUserData parseUserData(JsonObject jsonObject)
    {
        // -1 marks a number absent from the response, keeping 0 a real value.
        long xp = JsonUtils.getLongOr(jsonObject, "xp", -1);
        long coin = JsonUtils.getLongOr(jsonObject, "coin", -1);
        long level = JsonUtils.getLongOr(jsonObject, "level", -1);
        // The challenges key is not in the skip set below, so it also lands in the custom data as
        // JSON text.
        ManagerRegistry.getDailyChallengeManager().updateChallenges(JsonUtils.getJsonArray(jsonObject, "challenges"));
        JsonObject opponents = JsonUtils.getJsonObject(jsonObject, "recent_opponents");
        String invItemsString = JsonUtils.getStringOr( jsonObject, "inventory_items", "" );
        String purchasedItems = JsonUtils.getStringOr( jsonObject, "purchased_items", "");
        String delimter = ",";
        List<WFInventoryItem> inventoryItemList = new ArrayList<WFInventoryItem>();
        /* Map that maintains itemId:Quantity values. */
        Map <String, Integer> inventoryItemMap = new HashMap<String, Integer>();

        /* Creates a map with item type : Quantity in inventory. */
        if (invItemsString != null && invItemsString.length() > 0)
        {
            // String.split drops trailing empty pieces and the trim and length check drop blank
            // ones, so "a, b,a,," counts as a:2, b:1.
            String[] items = invItemsString.split(delimter);
            for (String itemKey : items)
            {
                String itemId = itemKey.trim();
                if (itemId.length() > 0)
                {
                    Integer qty = inventoryItemMap.get(itemId);
                    if(qty == null)
                    {
                        qty = 1;
                    }
                    else
                    {
                        qty = qty.intValue() + 1;
                    }
                    inventoryItemMap.put(itemId, qty);
                }
            }
        }

        /* Purchased items that are not in the inventory map get a quantity of 0. */
        if(purchasedItems != null)
        {
            String[] items = purchasedItems.split(delimter);
            for (String itemId : items)
            {
                itemId = itemId.trim();
                if(itemId.length() > 0)
                {
                    // An id already counted keeps its quantity; inventory "a,a,b" with purchases
                    // "b,c" gives a:2, b:1, c:0.
                    if (!inventoryItemMap.containsKey(itemId))
                    {
                        inventoryItemMap.put(itemId, 0);
                    }
                }
            }
        }

        /* Create WFInventoryItem from map. */
        if (inventoryItemMap.size() > 0)
        {
            // The list follows HashMap order, not input order; with an empty map it stays the
            // empty list made above, never null.
            inventoryItemList = new ArrayList<WFInventoryItem>(inventoryItemMap.size());
            for(Map.Entry<String, Integer> entrySet : inventoryItemMap.entrySet())
            {
                WFInventoryItem item = new WFInventoryItem(entrySet.getKey(), entrySet.getValue());
                inventoryItemList.add(item);
            }
        }

        // every key not in this set goes into the custom data
        String[] nonKeysToSkip = {"xp", "level", "coin", "inventory_items", "purchased_items", "recent_opponents", "accepted_eula"};
        Set<String> keysToSkip = new HashSet<String>(Arrays.asList(nonKeysToSkip));

        Map<String,String> customData = new HashMap<String, String>();
        try
        {
            for(Map.Entry<String, JsonElement> attributes : jsonObject.entrySet())
            {
                final String key = attributes.getKey();
                final JsonElement value = attributes.getValue();
                if (!keysToSkip.contains(key))
                {
                    // Primitives give their bare text (the number 5 becomes "5", a string loses
                    // its quotes); objects, arrays and JSON null keep their JSON text, such as
                    // {"k":1} or null.
                    if (value.isJsonPrimitive())
                    {
                        customData.put(key, value.getAsString());
                    }
                    else
                    {
                        customData.put(key, value.toString());
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        // Runs after the generic copy, so it gets both the whole response and the custom data
        // built from it.
        WFUser.parseCurrentEulaAcceptedDate(jsonObject, customData);

        Map<String, String> recentOpponents = new HashMap<String, String>();
        try
        {
            if (opponents != null)
            {
                for (Map.Entry<String, JsonElement> op : opponents.entrySet())
                {
                    // getAsString throws for an object or array value; the catch then ends the
                    // loop, keeping the opponents already read.
                    recentOpponents.put(op.getKey(), op.getValue().getAsString());
                }
            }
        } catch (Exception e)
        {
        }

        WFUserData wfUserData = new WFUserData(xp, level, coin, inventoryItemList, customData, recentOpponents);
        return wfUserData;
    }
}
