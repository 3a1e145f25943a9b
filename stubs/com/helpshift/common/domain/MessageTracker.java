// Stand-in for the Helpshift support SDK sent-message tracker (counts the texts sent).
package com.helpshift.common.domain;

public class MessageTracker {
    public int sentCount;
    public String lastSent;

    public synchronized void onMessageSent(String body) {
        sentCount++;
        lastSent = body;
    }
}
