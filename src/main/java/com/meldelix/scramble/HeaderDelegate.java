package com.meldelix.scramble;

import com.meldelix.scramble.ui.common.HeaderBar;

/**
 * Told by a HeaderBar when its chat button is clicked.
 */
public interface HeaderDelegate {
    void onChatButtonClicked(HeaderBar headerBar);
}
