package com.zalvebex.data;

import java.util.Arrays;

/**
 * A waterfall is an ordered collection of provider ids.
 */
public class Waterfall {

    private final int[] orderedProviders;

    /**
     * Creates a new waterfall with the given, ordered set of provider ids.
     *
     * Note: no validation is performed.
     *
     * @param orderedProviders a list of provider integers, in order.
     */
    public Waterfall(final int[] orderedProviders) {
        // A null array becomes an empty one, so size() returns 0 and contains() returns false
        // rather than throwing. A non-null array is kept as given, not copied.
        this.orderedProviders = (orderedProviders == null) ? new int[]{} : orderedProviders;
    }

    /**
     * The number of items in the waterfall.
     *
     * @return the number of items in the waterfall.
     */
    public int size() {
        return orderedProviders.length;
    }

    /**
     * @return a non-null list of ordered providers.
     */
    public int[] getOrderedProviders() {
        // Returns the stored array itself, so changes to it alter this waterfall.
        return orderedProviders;
    }

    /**
     * Returns true if the current waterfall contains the given id.
     *
     * @param i the provider id (integer) to check for.
     * @return true if the provider id is in the waterfall, false otherwise.
     */
    public boolean contains(final int i) {
        boolean result = false;
        for (final int contained : orderedProviders) {
            if (contained == i) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return Arrays.toString(orderedProviders);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means a subclass instance never equals a plain Waterfall.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Waterfall waterfall = (Waterfall) o;

        // Order counts, so [1, 2] and [2, 1] are different waterfalls.
        return Arrays.equals(orderedProviders, waterfall.orderedProviders);

    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal waterfalls get equal hash codes.
        return Arrays.hashCode(orderedProviders);
    }
}
