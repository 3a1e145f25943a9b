// Stand-in for the Helpshift support SDK message list callback (rows inserted or changed).
package com.helpshift.conversation;

public interface MessageListCallback {
    void onItemsInserted(int start, int count);

    void onItemsChanged(int start, int count);
}
