package com.meldelix.scramble;

/**
 * Which rows the Facebook contacts list shows: friends to play with, or friends to invite.
 */
public enum ListMode {
    Play,
    Invite
}
