/*
 * Error callback holding an EventPublisher; its onError ignores both the network error and the
 * request id.
 */
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

class EventPublisherErrorListener implements ErrorListener {
    final EventPublisher owner;

    EventPublisherErrorListener(EventPublisher publisher) {
        owner = publisher;
    }

    @Override
    public void onError(NetworkError networkerror, Integer integer) {}
}
