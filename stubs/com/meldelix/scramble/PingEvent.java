// Stand-in for the Helpshift support SDK live-update ping (the server's wait in ms before the next ping).
package com.meldelix.scramble;

public class PingEvent extends LiveUpdateEvent {
    public final long pingWaitTime;

    public PingEvent(long pingWaitTime) {
        this.pingWaitTime = pingWaitTime;
    }
}
