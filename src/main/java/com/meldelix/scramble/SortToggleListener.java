/*
 * When the sort checkbox is clicked, sorts the fragment's group name list in place. Checked puts
 * groups with children first using GroupOrderComparator, and unchecked uses natural string order.
 * The adapter is then notified so the list redraws.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.test.DebugFragment;

import java.util.Collections;

public class SortToggleListener implements View.OnClickListener {
    final DebugFragment fragment;

    public SortToggleListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DebugFragment.getSortCheckBox(this.fragment).isChecked()) {
            Collections.sort(DebugFragment.getGroupNames(this.fragment), new GroupOrderComparator(this));
            DebugFragment.getAdapter(this.fragment).notifyDataSetChanged();
        } else {
            Collections.sort(DebugFragment.getGroupNames(this.fragment));
            DebugFragment.getAdapter(this.fragment).notifyDataSetChanged();
        }
    }
}
