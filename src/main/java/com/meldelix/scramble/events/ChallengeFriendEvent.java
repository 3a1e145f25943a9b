package com.meldelix.scramble.events;

/** Posted when the player challenges a friend, so the screens on top return to the game list. */
public class ChallengeFriendEvent {
}
