/*
 * Orders debug group names so that groups with child items come before childless ones, with each
 * kind in alphabetical order. Child lists are read from the fragment's map through the sort
 * listener that owns this comparator.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.test.DebugFragment;

import java.util.Comparator;
import java.util.List;

class GroupOrderComparator implements Comparator {
    final SortToggleListener listener;

    GroupOrderComparator(SortToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Object groupName1, Object groupName2) {
        return this.compareGroups((String) groupName1, (String) groupName2);
    }

    public int compareGroups(String groupName1, String groupName2) {
        // Groups with children should appear first.
        // Groups of the same kind sort alphabetically.
        int group1Type = ((List) DebugFragment.getChildItems(this.listener.fragment).get(groupName1)).isEmpty() ? 0 : 1;
        int group2Type = ((List) DebugFragment.getChildItems(this.listener.fragment).get(groupName2)).isEmpty() ? 0 : 1;

        int returnValue;
        if (group1Type == 1 && group2Type == 1) {
            returnValue = groupName1.compareTo(groupName2);
        } else if (group1Type == 1 && group2Type == 0) {
            returnValue = -1;
        } else if (group1Type == 1 || group2Type == 0) {
            returnValue = groupName1.compareTo(groupName2);
        } else {
            returnValue = 1;
        }
        return returnValue;
    }
}
