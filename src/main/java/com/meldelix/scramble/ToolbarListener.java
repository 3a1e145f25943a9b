package com.meldelix.scramble;

/**
 * A screen under the toolbar: whether it offers the back button and whether it needs a sync first.
 */
public interface ToolbarListener {
    boolean isBackEnabled();

    boolean requiresSync();
}
