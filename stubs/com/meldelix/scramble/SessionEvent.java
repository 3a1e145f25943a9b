// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * One app session of the active user on this device: its start event and, once ended, its end
 * event, each with the time it happened.
 */
public class SessionEvent {
    public final String id;
    public final String userId;
    public final String deviceId;
    private final ArrayList<HashMap> events = new ArrayList<HashMap>();

    public SessionEvent() {
        id = UUID.randomUUID().toString();
        userId = SdkInstance.getInstance().userController.getActiveUser().userId;
        deviceId = SdkInstance.getInstance().deviceDataPublisher.dataStore.getDeviceId();
        events.add(event("s"));
    }

    private static HashMap event(String type) {
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("t", type);
        event.put("ts", System.currentTimeMillis() / 1000.0);
        return event;
    }

    public void end() {
        events.add(event("e"));
    }

    public ArrayList<HashMap> getEvents() {
        return events;
    }
}
