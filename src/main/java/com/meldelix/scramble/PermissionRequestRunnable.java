/*
 * Asks the given session for new publish permissions using the prepared request when run;
 * FacebookManager.requestPermissions builds it and hands it to ThreadUtils.
 */
package com.meldelix.scramble;

import com.facebook.Session;

class PermissionRequestRunnable implements Runnable {
    final FacebookManager manager;
    
    final Session session;
    final Session.NewPermissionsRequest request;
    
    PermissionRequestRunnable(final FacebookManager fbManager, final Session session, 
            final Session.NewPermissionsRequest request) {
        manager = fbManager;
        this.session = session;
        this.request = request;
    }
    @Override
    public void run() {
        session.requestNewPublishPermissions(this.request);
    }
}
