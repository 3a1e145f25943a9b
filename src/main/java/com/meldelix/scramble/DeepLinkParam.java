package com.meldelix.scramble;

/**
 * Names of the extras and query parameters a launch carries: whether it came from the widget or a
 * move or chat notification, and the game it is about. The constant's name is the key.
 */
public enum DeepLinkParam {
    FromWidget,
    FromMoveNotif,
    FromChatNotif,
    GameId
}
