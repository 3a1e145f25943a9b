// Stand-in for the Helpshift support SDK live-update event (one message read from the live-update socket).
package com.meldelix.scramble;

public class LiveUpdateEvent {
}
