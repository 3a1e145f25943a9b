// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recorded sessions, in the order they started, each with its send state (PropertyType).
 */
public class SessionStore {
    private final Map<String, SessionEvent> sessions = new LinkedHashMap<String, SessionEvent>();
    private final Map<String, Integer> states = new LinkedHashMap<String, Integer>();

    /** The sessions are kept in memory, so there is nothing to read back. */
    public synchronized void load() {
    }

    public synchronized ArrayList<SessionEvent> getSessions(Integer state) {
        ArrayList<SessionEvent> result = new ArrayList<SessionEvent>();
        for (SessionEvent session : sessions.values()) {
            if (state.equals(states.get(session.id))) {
                result.add(session);
            }
        }
        return result;
    }

    public synchronized void setStatus(Integer state, String[] ids) {
        for (String id : ids) {
            if (sessions.containsKey(id)) {
                states.put(id, state);
            }
        }
    }

    public synchronized void addSession(SessionEvent session) {
        sessions.put(session.id, session);
        states.put(session.id, PropertyType.UNSENT);
    }

    public synchronized void updateSession(SessionEvent session) {
        sessions.put(session.id, session);
    }

    public synchronized void removeSessions(String[] ids) {
        for (String id : ids) {
            sessions.remove(id);
            states.remove(id);
        }
    }
}
