// Stand-in for the Helpshift support SDK app-review request message.
package com.helpshift.conversation;

public class ReviewRequest {
    public boolean handled;
}
