// Stand-in for the Helpshift support SDK platform (storage, message store, response parser and the transport its requests go through).
package com.helpshift.common.platform;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.ConversationDAO;
import com.helpshift.conversation.NetworkResponse;
import com.helpshift.conversation.ResponseParser;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    /** Sends one form post to the support server; none is set until the app gives one. */
    public interface Transport {
        NetworkResponse post(String path, Map<String, String> params);
    }

    public Transport transport;
    private final Map<String, String> storage = new HashMap<String, String>();
    private final ConversationDAO conversationDAO = new ConversationDAO();
    private final ResponseParser responseParser = new ResponseParser();

    public Map<String, String> getStorage() {
        return storage;
    }

    public ConversationDAO getConversationDAO() {
        return conversationDAO;
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public NetworkResponse post(String path, Map<String, String> params) {
        if (transport == null) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE);
        }
        return transport.post(path, params);
    }
}
