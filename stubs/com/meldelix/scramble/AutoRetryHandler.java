// Stand-in for the Helpshift support SDK's auto-retriable interface (a part that resends what failed to send).
package com.meldelix.scramble;

public interface AutoRetryHandler {
    void retryFailedEvents();
}
