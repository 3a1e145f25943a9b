package com.meldelix.scramble;

/**
 * What the framework's chat views tell their owner: the chat screen sends a typed message or asks
 * for a rematch, the chat bar of the score and round screens asks to open the chat. An owner
 * implements the members of the view it serves.
 */
public interface ChatDelegate {
    default void sendMessage(String message) {
    }

    default void onChatClicked() {
    }

    /** The game is over and the user wants another one against the same opponent. */
    default void onRematchRequested() {
    }

    default void onRematchDeclined() {
    }
}
