package com.meldelix.scramble.ui.chat;

/**
 * One emotipoke: the text token typed into a chat message and its large and small images.
 */
public class Emotipoke {
    public final String mStringRepresentation;
    public final int mResourceId;
    public final int mSmallResourceId;

    public Emotipoke(String stringRepresentation, int resourceId, int smallResourceId) {
        mStringRepresentation = stringRepresentation;
        mResourceId = resourceId;
        mSmallResourceId = smallResourceId;
    }
}
