package com.meldelix.scramble.ui.widget;

import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * Receives the option row that was tapped and supplies the fragment used by showAnimation.
 */
public interface ExpandableHeader$ExpandCollapseListener
{
    void onItemClicked(final ExpandableHeader$GameListHeaderResource p0);
    
    BaseFragment getBaseFragment();
}
