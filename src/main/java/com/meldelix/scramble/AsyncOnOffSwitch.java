/*
 * Implements the switch with process-wide static state shared by every instance. The first
 * construction starts one daemon-thread executor and submits an initialization task with a
 * SwitchChangeHandler, which writes currentState and notifies the listeners. Listeners wait in a
 * shared queue. Registration prunes stale entries first, and both pruning and notification lock
 * that queue.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch;
import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

class AsyncOnOffSwitch implements OnOffSwitch{
    /**
     * Holds at most one executor: compareAndSet lets only the constructor call that installs it
     * submit the init task, even when two threads race past the null check.
     */
    private final static AtomicReference<ExecutorService> executorRef = new AtomicReference<>();
    final static Queue<SwitchListener> listeners = new ConcurrentLinkedQueue<>();
    volatile static OnOrOff currentState = OnOrOff.OFF;
    volatile static boolean sdkEnabled = false;

    AsyncOnOffSwitch(StringRequester source) {
        if (executorRef.get() == null) {
            ExecutorService executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(this));
            if (executorRef.compareAndSet(null, executorService)) {
                executorRef.get().submit(new InitTask("AOL", source, new SwitchChangeHandler(this)));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return sdkEnabled;
    }

    @Override
    public OnOrOff getState() {
        return currentState;
    }

    @Override
    public void addListener(SwitchListener listener) {
        pruneListeners();
        listeners.add(listener);
    }

    final void pruneListeners() {
        synchronized (listeners) {
            long now = System.currentTimeMillis();
            Iterator<SwitchListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SwitchListener listener = iterator.next();
                if (listener.isExpired()) {
                    iterator.remove();
                } else if (now - listener.getTimestamp() >= 300000L) {
                    // listeners older than five minutes are dropped
                    iterator.remove();
                }
            }
            // Survivors are dropped five at a time from the queue head, the oldest first, once 15
            // or more remain, so 17 become 12; the size check ensures each remove finds an
            // element.
            if (listeners.size() >= 15) {
                for (int i = 0; i < 5; i++) {
                    listeners.remove();
                }
            }
        }
    }
}
