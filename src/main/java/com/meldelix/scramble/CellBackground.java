package com.meldelix.scramble;

/**
 * Theme keys of the game list's cell and section header backgrounds.
 */
public enum CellBackground {
    MenuCellBackground_FirstLeftTab, MenuCellBackground_FirstRightTab, MenuCellBackground_OnlyLeftTab, MenuCellBackground_OnlyRightTab, MenuCellBackground_Middle, MenuCellBackground_Last, MenuCellBackground_Last_ConnectDashboard, MenuCellBackground_DashboardLast, MenuCellBackground_SocialMedia, SectionHeaderTabBackgroundLeft, SectionHeaderTabBackgroundRight
}
