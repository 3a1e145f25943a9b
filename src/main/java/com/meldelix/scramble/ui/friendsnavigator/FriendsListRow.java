/*
 * Lays out a horizontal row of friend slots, where each direct child is a container whose first
 * child is a FriendsNavigatorCell. The adapter calls setNumberOfVisibleViews once after inflating
 * a row to blank the unused trailing slots. It then calls populate on every bind to fill the
 * leading slots and attach the shared click listener.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class FriendsListRow extends LinearLayout {

    public FriendsListRow(Context context) {
        super(context);
    }

    public FriendsListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsListRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hide all views from index to end.
     * @param index starting index to hide views.
     */
    public void setNumberOfVisibleViews(int index) {
        // Slots are made INVISIBLE rather than GONE, so they keep their space in the layout; an
        // index at or past the child count hides nothing.
        final int length = getChildCount();
        for (int i = index; i < length; i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    public void populate(List<FriendsListRowData> friends, View.OnClickListener listener) {
        // Only slots that both exist and have data are filled; e.g. 3 slots and 2 friends fill
        // slots 0 and 1 and leave slot 2 untouched.
        int populateSize = Math.min(getChildCount(), friends.size());
        for (int i = 0; i < populateSize; i++) {
            FriendsNavigatorCell cell = getCellAt(i);
            if (cell != null) {
                cell.populate(friends.get(i));
                cell.setOnClickListener(listener);
                // The row data is stored as the cell's tag, so the one shared listener can tell
                // from the clicked view which friend was tapped.
                cell.setTag(friends.get(i));
            }
        }
    }

    private FriendsNavigatorCell getCellAt(int index) {
        FriendsNavigatorCell cell = null;
        // Returns null when the slot is not a ViewGroup, is empty, or its first child is not a
        // cell; populate skips such slots.
        if (index < getChildCount() && getChildAt(index) instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup)getChildAt(index);
            if (container.getChildCount() > 0) {
                View first = container.getChildAt(0);
                if (first instanceof FriendsNavigatorCell) {
                    cell = (FriendsNavigatorCell)first;
                }
            }
        }
        return cell;
    }
}
