package com.meldelix.scramble.ui.store;

import java.util.Comparator;

final class SWFStoreFragment$4 implements Comparator<StorePackageRowData> {
    /**
     * Lower storePriority comes first, and null rows go last. Priorities 3 and 1 sort as 1, then
     * 3.
     */
    public int compare(StorePackageRowData package1, StorePackageRowData package2) {
        return package1 == null && package2 == null ?
                0 :
                (package1 == null ?
                        1 :
                        (package2 == null ?
                                -1 :
                                package1.mStorePackage.storePriority - package2.mStorePackage.storePriority));
    }
}
