// Stand-in for the Helpshift support SDK live-update typing event (agent started or stopped typing).
package com.meldelix.scramble;

public class TypingActivityEvent extends LiveUpdateEvent {
    public final boolean isTyping;
    public final long typingTimeout;

    public TypingActivityEvent(boolean isTyping, long typingTimeout) {
        this.isTyping = isTyping;
        this.typingTimeout = typingTimeout;
    }
}
