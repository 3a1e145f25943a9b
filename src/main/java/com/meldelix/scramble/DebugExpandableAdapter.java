/*
 * Backs an expandable list with group labels taken from a list and child labels taken from a map
 * keyed by group label. Each lookup goes from position to group name to that group's child list.
 * Any failure along the way, such as an index out of range, a missing key or a null collection,
 * yields "" or a count of 0 instead of throwing. Group rows show a bold label and show an expand
 * indicator only when the group has children. Child rows show the label alone, and ids are the
 * positions themselves.
 */
package com.meldelix.scramble;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

import java.util.List;
import java.util.Map;

public class DebugExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Keys must match the strings in groups exactly; a group with no key is treated as having zero
     * children.
     */
    private Map<String, List<String>> childrenByGroup;
    private List<String> groups;

    public DebugExpandableAdapter(List<String> groups, Map<String, List<String>> childrenByGroup) {
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
    }

    public String getChildName(int groupPosition, int childPosition) {
        String item = "";
        try {
            // For example, with groups ["A","B"] and map {"A":[x,y]}, position (0,1) gives "y".
            // Position (1,0) gives "" because the map has no "B", and calling get on the null
            // result throws, which is caught here.
            item = this.childrenByGroup.get(this.getGroupName(groupPosition)).get(childPosition);
        } catch (Exception e) {

        }
        return item;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildName(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            count = this.childrenByGroup.get(this.getGroupName(groupPosition)).size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so (0,0) and (1,0) both give 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String name = this.getChildName(groupPosition, childPosition);

        View returnView = convertView;
        // A recycled row is reused as it is, with only its text replaced; inflation happens only
        // when none is passed in.
        if (convertView == null) {
            // The row is inflated with the application context and no parent.
            returnView = View.inflate(ScrambleApplication.getInstance(), R.layout.debug_expandable_list_child_item, null);
        }

        TextView title = (TextView) returnView.findViewById(R.id.debug_action);

        title.setText(name);

        return returnView;
    }

    public String getGroupName(int groupPosition) {
        String name = "";
        try {
            name = this.groups.get(groupPosition);
        } catch (Exception e) {

        }

        return name;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        try {
            count = this.groups.size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String name = this.getGroupName(groupPosition);

        View returnView = convertView;
        if (convertView == null) {
            returnView = View.inflate(ScrambleApplication.getInstance(), R.layout.debug_expandable_list_group_item, null);
        }

        CheckBox indicator = (CheckBox) returnView.findViewById(R.id.debug_expandable_item_indicator);
        // A childless group hides the indicator with INVISIBLE, so it keeps its space and labels
        // line up with groups that have children.
        if (this.getChildrenCount(groupPosition) > 0) {
            // The checked state is set from isExpanded on every bind, so a recycled row never
            // keeps another group's state.
            indicator.setChecked(isExpanded);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        TextView title = (TextView) returnView.findViewById(R.id.debug_action);
        // The bold face sets group rows apart from child rows, which use the same debug_action
        // text view id.
        title.setTypeface(null, Typeface.BOLD);
        title.setText(name);

        return returnView;    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
