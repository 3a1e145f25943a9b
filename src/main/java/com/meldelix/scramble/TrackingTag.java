package com.meldelix.scramble;

/**
 * Keys of the framework views whose taps are tracked.
 */
public enum TrackingTag {
    ChatSendButton
}
