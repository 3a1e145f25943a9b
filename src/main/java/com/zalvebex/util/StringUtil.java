/*
 * Small static string helpers: checks for null or empty text, joining items with a separator, and
 * splitting text into ints.
 */
package com.zalvebex.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers of the SDK.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /**
     * The separator goes only between items, so an empty collection gives an empty string and [1,
     * 2] joined with ", " gives "1, 2". A null item shows up as null.
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return join(java.util.Arrays.asList(items), separator);
    }

    /**
     * Gives the same result as the collection form, but works on primitive ints without boxing
     * them.
     */
    public static String join(int[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * Splits on the regular expression and reads each part as an int; a part that is no number
     * counts as 0.
     */
    public static int[] toIntArray(String text, String separatorRegex) {
        // String.split drops trailing empty parts. So "1,,x" split on "," gives {1, 0, 0}, but
        // "1,2," gives {1, 2}, and an empty text gives {0}.
        String[] parts = text.split(separatorRegex);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }
}
