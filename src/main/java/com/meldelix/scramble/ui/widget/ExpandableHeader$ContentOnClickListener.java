package com.meldelix.scramble.ui.widget;

import android.view.View;

/**
 * One instance per row. It reads the header's listener at click time, so a listener set after
 * setContent still receives clicks.
 */
class ExpandableHeader$ContentOnClickListener implements View.OnClickListener {
    final ExpandableHeader expandableHeader;

    ExpandableHeader$ContentOnClickListener(final ExpandableHeader expandableHeader) {
        this.expandableHeader = expandableHeader;
    }
    
    @Override
    public void onClick(final View view) {
        final Object tag = view.getTag();
        if (this.expandableHeader.mExpandCollapseListener != null && tag != null && tag instanceof ExpandableHeader$GameListHeaderResource) {
            this.expandableHeader.mExpandCollapseListener.onItemClicked((ExpandableHeader$GameListHeaderResource)tag);
        }
    }
}
