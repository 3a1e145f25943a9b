/*
 * Describes an ad zone: an id, a lowercased name, a waterfall built from an id array, a frequency
 * and an enabled flag, plus reward and offer objects set after construction. createFromValues
 * builds one from a string map, and map indexes an array of zones by name.
 */
package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;

import java.util.HashMap;

public class AdZone {

    public final int id;
    public final String name;
    public final Waterfall waterfall;
    public final int frequency;
    public final boolean enabled;
    /**
     * These three fields can be reassigned and take part in equals and hashCode, so setting them
     * changes the hash of a zone already held in a hash-based collection.
     */
    public Reward rewardedObject;
    public Offer IAPOfferObject;
    public Offer virtualGoodsOfferObject;

    public AdZone(int id, String name, int[] waterfallIds, int frequency, boolean active) {
        this.id = id;
        // Lowercasing here means lookups in the result of map need the lowercase name, e.g.
        // "Level_End" is stored as "level_end".
        this.name = name != null ? name.toLowerCase() : null;
        this.waterfall = new Waterfall(waterfallIds);
        this.frequency = frequency;
        this.enabled = active;
    }

    @Override
    public String toString() {
        // Leaves out frequency, enabled and the reward and offer objects.
        return "AdZone: " + id + ": " + name + ": " + waterfall.toString();
    }

    /**
     * A later zone with the same name replaces an earlier one, since put overwrites the key; the
     * map is sized to the array length.
     */
    public static HashMap<String, AdZone> map(AdZone[] source) {
        HashMap<String, AdZone> result = new HashMap<String, AdZone>(source.length);
        for (AdZone zone: source) {
            result.put(zone.name, zone);
        }
        return result;
    }

    public static AdZone createFromValues(HashMap<String, String> configValues) {
        final HashMapCaster hc = new HashMapCaster(configValues);
        // Key "w" supplies the waterfall ids, "freq" the frequency and "enabled" the flag passed
        // as active.
        return new AdZone(
                hc.getInt("id"),
                hc.get("name"),
                hc.getIntArray("w"),
                hc.getInt("freq"),
                hc.getBool("enabled")
        );
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            AdZone adZone = (AdZone) o;
            result = id == adZone.id &&
                frequency == adZone.frequency &&
                enabled == adZone.enabled &&
                name.equals(adZone.name) &&
                waterfall.equals(adZone.waterfall) &&
                (rewardedObject != null ? rewardedObject.equals(adZone.rewardedObject) : adZone.rewardedObject == null) &&
                (IAPOfferObject != null ? IAPOfferObject.equals(adZone.IAPOfferObject) : adZone.IAPOfferObject == null) &&
                (virtualGoodsOfferObject != null ? virtualGoodsOfferObject.equals(adZone.virtualGoodsOfferObject) : adZone.virtualGoodsOfferObject == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + waterfall.hashCode();
        result = 31 * result + (rewardedObject != null ? rewardedObject.hashCode() : 0);
        result = 31 * result + (IAPOfferObject != null ? IAPOfferObject.hashCode() : 0);
        result = 31 * result + (virtualGoodsOfferObject != null ? virtualGoodsOfferObject.hashCode() : 0);
        result = 31 * result + frequency;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
