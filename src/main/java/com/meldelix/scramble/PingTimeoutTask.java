/*
 * Runs when a ping wait expires. If no newer ping has incremented pingCounter and a listener is
 * still set, it disconnects and runs a ConnectTask at once with a fresh counter value, which also
 * makes other pending ping timeouts stale.
 */
package com.meldelix.scramble;

class PingTimeoutTask extends DomainTask
{
    final LiveUpdateManager liveUpdateManager;
    int pingId;
    
    PingTimeoutTask(final LiveUpdateManager liveUpdateManager, final int pingId) {
        this.liveUpdateManager = liveUpdateManager;
        this.pingId = pingId;
    }
    
    @Override
    public void run() {
        if (this.pingId == this.liveUpdateManager.pingCounter.get() && this.liveUpdateManager.listener != null) {
            Logger.log("Helpshift_LiveUpdateDM", "Ping timed out, resetting connection");
            this.liveUpdateManager.socketConnector.disconnect();
            new ConnectTask(this.liveUpdateManager, this.liveUpdateManager.pingCounter.incrementAndGet()).run();
        }
    }
}
