// Stand-in for the Helpshift support SDK message store (keeps saved messages by server id, in memory).
package com.helpshift.conversation;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConversationDAO {
    public final Map<String, ConversationMessage> messages = new LinkedHashMap<String, ConversationMessage>();

    public synchronized void updateMessage(ConversationMessage message) {
        messages.put(message.serverId, message);
    }
}
