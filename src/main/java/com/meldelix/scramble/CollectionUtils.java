/*
 * Static helpers that treat null and empty alike for collections, maps and arrays.
 */
package com.meldelix.scramble;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for collections, maps and arrays.
 */
public final class CollectionUtils {

    /**
     * No instances; only the static methods are used.
     */
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Gives the same answer as isEmpty, under another name.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }
}
