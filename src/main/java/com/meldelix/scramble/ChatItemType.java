package com.meldelix.scramble;

/**
 * The rows of the framework chat thread: a date separator, the user's message, the opponent's.
 */
public enum ChatItemType {
    DateTime,
    YourChat,
    TheirChat
}
