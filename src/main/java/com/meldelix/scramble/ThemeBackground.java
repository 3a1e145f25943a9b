package com.meldelix.scramble;

/**
 * Theme keys of grouped cell backgrounds.
 */
public enum ThemeBackground {
    GroupCellBackground
}
