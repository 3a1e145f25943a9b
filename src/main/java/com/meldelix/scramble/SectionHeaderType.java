package com.meldelix.scramble;

/**
 * Which banner tab of a section header shows.
 */
public enum SectionHeaderType {
    LeftTab,
    RightTab
}
