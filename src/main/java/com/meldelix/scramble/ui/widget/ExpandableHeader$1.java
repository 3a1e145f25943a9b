package com.meldelix.scramble.ui.widget;

/**
 * Empty class with no members. Nothing shown here refers to it.
 */
class ExpandableHeader$1 {
}
