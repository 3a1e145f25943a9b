/*
 * Turns a tap on a child row of the debug list into a debug action. The row's label is looked up
 * through the fragment's adapter and run by that name.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.ExpandableListView;

import com.meldelix.scramble.test.DebugFragment;

public class DebugChildClickListener implements ExpandableListView.OnChildClickListener {
    final DebugFragment fragment;
    final boolean sendOnClick;

    public DebugChildClickListener(DebugFragment fragment, boolean sendOnClick) {
        this.fragment = fragment;
        this.sendOnClick = sendOnClick;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getChildName returns "" for an unknown position, so an empty name is passed on instead
        // of an exception being thrown.
        String childName = DebugFragment.getAdapter(this.fragment).getChildName(groupPosition, childPosition);
        DebugFragment.runDebugAction(this.fragment, childName, this.sendOnClick);
        // Returning true marks the click as handled.
        return true;
    }
}
