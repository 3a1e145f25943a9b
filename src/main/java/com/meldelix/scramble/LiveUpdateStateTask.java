/*
 * Handles one raw live-update payload for the LiveUpdateManager held in conversationId. The text
 * in conversationId2 is parsed into an event. A ping event arms a ping timeout and is answered
 * over the web socket. A typing event updates the agent-typing flag and notifies listeners. Any
 * other event, or a typing event while no listener is set, is ignored.
 */
package com.meldelix.scramble;

class LiveUpdateStateTask extends DomainTask
{
    final LiveUpdateManager conversationId;
    private final String conversationId2;
    
    LiveUpdateStateTask(final LiveUpdateManager conversationId, final String conversationId2) {
        this.conversationId = conversationId;
        this.conversationId2 = conversationId2;
    }
    
    @Override
    public void run() {
        final LiveUpdateEvent event = this.conversationId.platform.getResponseParser().parseLiveUpdateEvent(this.conversationId2);
        if (event instanceof PingEvent) {
            // The delay is the server's ping wait plus the manager's buffer, for example 30 + 5 =
            // 35. Incrementing pingCounter makes every earlier PingTimeoutTask stale.
            final long n = ((PingEvent)event).pingWaitTime + this.conversationId.timeoutBuffer;
            this.conversationId.scheduler.schedule(new PingTimeoutTask(this.conversationId, this.conversationId.pingCounter.incrementAndGet()), n);
            if (this.conversationId.webSocket != null) {
                this.conversationId.webSocket.send("[110]");
            }
        }
        else if (this.conversationId.listener != null && event instanceof TypingActivityEvent) {
            if (((TypingActivityEvent)event).isTyping) {
                this.conversationId.isAgentTyping = true;
                this.conversationId.scheduler.schedule(new TypingTimeoutTask(this.conversationId, this.conversationId.typingCounter.incrementAndGet()), ((TypingActivityEvent)event).typingTimeout + this.conversationId.timeoutBuffer);
            }
            else {
                this.conversationId.isAgentTyping = false;
            }
            this.conversationId.notifyTypingStateChanged();
        }
    }
}
