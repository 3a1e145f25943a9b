/*
 * Represents a dotted version number as an int array so versions can be ordered component by
 * component, with missing trailing components read as 0. A version is built either from a string
 * split on dots or from explicit components, and prints back in dotted form.
 */
package com.zalvebex.data;

import com.zalvebex.util.StringUtil;

import java.util.Arrays;

public class APIVersion implements Comparable {

    public final int[] versionComponents;

    public APIVersion(String versionString) {
        // The separator is a regular expression, so the dot is escaped to match a literal period.
        this.versionComponents = StringUtil.toIntArray(versionString, "\\.");
    }

    public APIVersion(int... components) {
        if (components == null || components.length == 0) {
            throw new IllegalArgumentException("At least one version component must be specified");
        }
        // The given array is stored, not copied, so later changes to it change this version.
        this.versionComponents = components;
    }

    public int getVersionComponent(int pos) {
        // Positions past the end read as 0, which lets versions of different lengths be compared.
        return versionComponents.length > pos ? versionComponents[pos]: 0;
    }

    @Override
    public int compareTo(Object another) {
        int result = 0;
        // Identical arrays give 0 at once; otherwise the first differing component decides, e.g.
        // 2.6.4 against 2.10 gives -1 at index 1, and 1.2 against 1.2.0 gives 0.
        if (!equals((APIVersion) another)) {
            // Missing trailing components count as 0
            int length = Math.max(versionComponents.length, ((APIVersion) another).versionComponents.length);
            for (int idx = 0; idx < length; idx++) {
                int thisComponent = getVersionComponent(idx);
                int otherComponent = ((APIVersion) another).getVersionComponent(idx);
                if (thisComponent > otherComponent) {
                    result = 1;
                    break;
                } else if (thisComponent < otherComponent) {
                    result = -1;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return Arrays.equals(versionComponents, ((APIVersion) o).versionComponents);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(versionComponents);
    }

    @Override
    public String toString() {
        return StringUtil.join(versionComponents, ".");
    }
}
