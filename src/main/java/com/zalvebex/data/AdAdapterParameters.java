/*
 * Bundles an adapter's raw value map with its beacon and end card maps under a numeric id read
 * from the values. createFromValues reads the id and passes the same map on, so the stored values
 * still hold the "t" entry.
 */
package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;

import java.util.HashMap;

public class AdAdapterParameters {

    public final int id;
    public final HashMap<String, String> values;
    public final HashMap<String, String> beacons;
    public final HashMap<String, String> endCard;

    public AdAdapterParameters(int id, HashMap<String, String> values, HashMap<String, String> beacons, HashMap<String, String> endCard) {
        this.id = id;
        // values is stored as passed, without the empty-map default given to beacons and endCard.
        this.values = values;
        this.beacons = beacons == null ? new HashMap<String, String>() : beacons;
        this.endCard = endCard == null ? new HashMap<String, String>() : endCard;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            AdAdapterParameters that = (AdAdapterParameters) o;
            // All three maps compare by content through HashMap.equals, so the same entries added
            // in a different order still count as equal.
            result = id == that.id &&
                values.equals(that.values) &&
                beacons.equals(that.beacons) &&
                endCard.equals(that.endCard);

        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (beacons != null ? beacons.hashCode() : 0);
        result = 31 * result + (endCard != null ? endCard.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdAdapterParameters{" +
                "id=" + id +
                ", values=" + values +
                ", beacons=" + beacons +
                ", endCard=" + endCard +
                '}';
    }

    public static AdAdapterParameters createFromValues(HashMap<String, String> values,
                                                       HashMap<String, String> beacons,
                                                       HashMap<String, String> endCard) {
        final HashMapCaster hc = new HashMapCaster(values);
        // The id comes from key "t" of the same values map that is stored.
        return new AdAdapterParameters(hc.getInt("t"), values, beacons, endCard);
    }
}
