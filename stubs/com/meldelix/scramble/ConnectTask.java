// Stand-in for the Helpshift support SDK live-update connect step (opens the socket for the current connection id).
package com.meldelix.scramble;

class ConnectTask extends DomainTask {
    final LiveUpdateManager liveUpdateManager;
    final int connectionId;

    ConnectTask(LiveUpdateManager liveUpdateManager, int connectionId) {
        this.liveUpdateManager = liveUpdateManager;
        this.connectionId = connectionId;
    }

    @Override
    public void run() {
        // A newer connection id or a detached listener makes this attempt stale.
        if (connectionId == liveUpdateManager.pingCounter.get() && liveUpdateManager.listener != null) {
            liveUpdateManager.webSocket = liveUpdateManager.socketConnector.connect(liveUpdateManager);
        }
    }
}
