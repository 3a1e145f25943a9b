package com.meldelix.scramble;

/**
 * What a game view asks of its owner: the chat, resign and rematch buttons.
 */
public interface GameDelegate {
    void onChatClicked();

    void onResignClicked();

    void onRematchClicked();
}
