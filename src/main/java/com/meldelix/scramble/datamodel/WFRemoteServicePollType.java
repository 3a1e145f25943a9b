package com.meldelix.scramble.datamodel;

/**
 * Why a game sync asks the server: an empty database to fill, an app load, a poll from a game
 * screen, or a timer. Sent with the sync request as its poll_type header.
 */
public enum WFRemoteServicePollType {
    EmptyDB,
    Load,
    Game,
    Timer
}
