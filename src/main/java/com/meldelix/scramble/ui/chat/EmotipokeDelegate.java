package com.meldelix.scramble.ui.chat;

/**
 * Told when an emotipoke in the picker grid is tapped.
 */
public interface EmotipokeDelegate {
    void clickedEmotipoke(Emotipoke emotipoke);
}
