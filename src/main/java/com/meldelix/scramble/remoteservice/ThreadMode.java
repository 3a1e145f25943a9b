package com.meldelix.scramble.remoteservice;

/**
 * Selects the thread a remote service request runs on and where its callback is delivered.
 */
public enum ThreadMode {
    /**
     * Call the asynchronous method with the current thread context.
     */
    CurrentThread,

    /**
     * spawn a background thread then call the service request
     */
    BackgroundThread,

    /**
     * Call the service request on a background thread and deliver the callback on the main thread.
     */
    BackgroundThreadCallbackToUI,
}
