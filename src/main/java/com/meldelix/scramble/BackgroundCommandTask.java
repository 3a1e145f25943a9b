/*
 * Runs one remote-service command for RemoteServiceManager's BackgroundThread mode. Of the
 * commands it is handed it uses only the first, and only if it is non-null. It waits out that
 * command's positive execution delay, then calls its run method.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class BackgroundCommandTask extends BackgroundTask {

    final RemoteServiceManager owner;

    BackgroundCommandTask(RemoteServiceManager remoteServiceManager) {
        super();
        this.owner = remoteServiceManager;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return runCommands((RemoteServiceCommand<?>[])params);
    }
    
    protected Void runCommands(RemoteServiceCommand<?>... params) {
    
        if (params != null && params.length > 0) {
            if (params[0] != null) {
                if (params[0].getExecutionDelay() > 0) {
                    try {
                        // An interrupt only cuts the wait short; the command still runs
                        // afterwards.
                        Thread.sleep(params[0].getExecutionDelay());
                    } catch (InterruptedException e) {
                        // no-op
                    }
                }
                params[0].run();
            }
        }
        return null;
    }
}
