// Stand-in for the Helpshift support SDK's AutoRetryFailedEventDM (resends failed calls of each kind after a delay).
package com.helpshift.common;

import com.helpshift.common.exception.RootAPIException;
import com.meldelix.scramble.AutoRetryHandler;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoRetryFailedEventDM {
    public enum EventType {
        ANALYTICS, ACCOUNT
    }

    static final long RETRY_DELAY_SECONDS = 60;
    private final Map<EventType, AutoRetryHandler> handlers = new EnumMap<EventType, AutoRetryHandler>(EventType.class);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "AutoRetryFailedEventDM");
        t.setDaemon(true);
        return t;
    });

    /** Registers the part that resends failed calls of the kind. */
    public synchronized void register(EventType type, AutoRetryHandler handler) {
        handlers.put(type, handler);
    }

    /** Schedules a resend of the kind's failed calls; a resend that fails again schedules another. */
    public void scheduleRetry(final EventType type, final int serverStatusCode) {
        final AutoRetryHandler handler;
        synchronized (this) {
            handler = handlers.get(type);
        }
        if (handler == null) {
            return;
        }
        scheduler.schedule(() -> {
            try {
                handler.retryFailedEvents();
            } catch (RootAPIException e) {
                scheduleRetry(type, e.getServerStatusCode());
            }
        }, RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
    }
}
