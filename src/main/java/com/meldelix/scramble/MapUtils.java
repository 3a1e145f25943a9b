/*
 * Static helpers over maps: one turns a string map into Apache HTTP name-value pairs, the other
 * returns a map's entries as a list sorted by value.
 */
package com.meldelix.scramble;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Map helpers: query pairs for URL encoding, and entries sorted by value.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Pairs follow the map's own iteration order; a null map throws NullPointerException at
     * map.size().
     */
    public static List<NameValuePair> toNameValuePairs(Map<String, String> map) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    /**
     * The entries ordered by value, largest first when descending is true.
     */
    public static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> sortByValue(Map<K, V> map, final boolean descending) {
        // Sorting a copy of the entries leaves the map untouched; Collections.sort is stable, so
        // entries with equal values keep the map's iteration order.
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
                int result = a.getValue().compareTo(b.getValue());
                // Negating the comparison reverses the order, e.g. values 3, 1, 2 come out as 3,
                // 2, 1.
                return descending ? -result : result;
            }
        });
        return entries;
    }
}
