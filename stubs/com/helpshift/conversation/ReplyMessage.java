// Stand-in for the Helpshift support SDK option-reply message (the reply text the user picked).
package com.helpshift.conversation;

public class ReplyMessage {
    public final String text;

    public ReplyMessage(String text) {
        this.text = text;
    }
}
