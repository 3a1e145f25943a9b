/*
 * Orders row data by descending storePriority, placing null entries before non-null ones.
 */
package com.meldelix.scramble.ui.store;

import java.util.Comparator;

final class StorePackagePriorityComparator implements Comparator<StorePackageRowData> {
    StorePackagePriorityComparator() {
    }

    public int compare(StorePackageRowData lValue, StorePackageRowData rValue) {
        if (lValue == null && rValue == null) {
            return 0;
        }
        if (lValue == null) {
            return -1;
        }
        if (rValue == null) {
            return 1;
        }
        // The right value minus the left value sorts higher priorities first. For example, left 3
        // and right 7 gives 4, so the priority 7 row comes first.
        return rValue.mStorePackage.storePriority - lValue.mStorePackage.storePriority;
    }
}
