/*
 * Clears the agent-typing flag when a typing timeout expires, but only if no later typing event
 * has incremented typingCounter and a listener is set. A stop event does not increment the
 * counter, so an earlier task still fires and notifies again.
 */
package com.meldelix.scramble;

class TypingTimeoutTask extends DomainTask
{
    final LiveUpdateManager liveUpdateManager;
    int typingId;
    
    TypingTimeoutTask(final LiveUpdateManager liveUpdateManager, final int typingId) {
        this.liveUpdateManager = liveUpdateManager;
        this.typingId = typingId;
    }
    
    @Override
    public void run() {
        if (this.typingId == this.liveUpdateManager.typingCounter.get() && this.liveUpdateManager.listener != null) {
            Logger.log("Helpshift_LiveUpdateDM", "Start Typing action timed out, disabling TAI");
            this.liveUpdateManager.isAgentTyping = false;
            this.liveUpdateManager.notifyTypingStateChanged();
        }
    }
}
