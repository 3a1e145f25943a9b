// Stand-in for the Helpshift support SDK live-update manager (the conversation's socket for agent typing and pings).
package com.meldelix.scramble;

import com.helpshift.common.platform.Platform;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveUpdateManager {
    /** Told when the agent starts or stops typing. */
    public interface Listener {
        void onAgentTypingUpdate(boolean isAgentTyping);
    }

    /** An open live-update socket. */
    public interface WebSocket {
        void send(String message);
    }

    /** Opens and closes the live-update socket. */
    public interface SocketConnector {
        WebSocket connect(LiveUpdateManager manager);

        void disconnect();
    }

    /** Runs a task once after a delay in milliseconds. */
    public static final class Scheduler {
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        public void schedule(Runnable task, long delayMillis) {
            executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    final Platform platform;
    final SocketConnector socketConnector;
    final Scheduler scheduler = new Scheduler();
    final AtomicInteger pingCounter = new AtomicInteger();
    final AtomicInteger typingCounter = new AtomicInteger();
    final long timeoutBuffer;
    volatile WebSocket webSocket;
    volatile Listener listener;
    volatile boolean isAgentTyping;

    public LiveUpdateManager(Platform platform, SocketConnector socketConnector, long timeoutBuffer) {
        this.platform = platform;
        this.socketConnector = socketConnector;
        this.timeoutBuffer = timeoutBuffer;
    }

    void notifyTypingStateChanged() {
        Listener current = listener;
        if (current != null) {
            current.onAgentTypingUpdate(isAgentTyping);
        }
    }
}
