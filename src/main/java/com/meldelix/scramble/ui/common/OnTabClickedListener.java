package com.meldelix.scramble.ui.common;

/**
 * A tab page told when a tab of its pager is clicked: the page shown and the tab clicked, so that
 * a click on the page already shown can scroll it back to the top.
 */
public interface OnTabClickedListener {
    void onTabClicked(int currentTab, int clickedTab);
}
