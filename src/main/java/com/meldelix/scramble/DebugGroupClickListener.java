/*
 * Handles a tap on a group row of the debug list. A group that has children toggles between
 * expanded and collapsed, and its indicator checkbox is updated to match. A childless group is run
 * as a debug action named by its label.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.test.DebugFragment;

public class DebugGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DebugFragment fragment;
    final View view;
    final boolean sendOnClick;

    public DebugGroupClickListener(DebugFragment fragment, View v, boolean sendOnClick) {
        this.fragment = fragment;
        this.view = v;
        this.sendOnClick = sendOnClick;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // If the selected group has children, flip the expansion.  If not, run the action specified in the group
        if (DebugFragment.getAdapter(this.fragment).getChildrenCount(groupPosition) > 0) {
            // The indicator is set by hand here because the adapter updates it only when the row
            // is bound again.
            CheckBox groupIndicator = (CheckBox) v.findViewById(R.id.debug_expandable_item_indicator);
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
                groupIndicator.setChecked(false);
            } else {
                // Passing true animates the expansion.
                parent.expandGroup(groupPosition, true);
                groupIndicator.setChecked(true);
            }
        } else {
            // Has no children - execute the selected operation
            String groupName = DebugFragment.getAdapter(this.fragment).getGroupName(groupPosition);
            DebugFragment.runDebugAction(this.fragment, groupName, this.sendOnClick);
        }
        // Returning true consumes the click, so the list's built-in expand and collapse does not
        // run a second toggle on top of this manual one.
        return true;
    }
}
