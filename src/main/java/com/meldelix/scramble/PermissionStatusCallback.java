/*
 * Status callback for a request from FacebookManager.requestPermissions. It detaches itself,
 * clears the manager's pending flag, then checks the active session's permissions. If they are
 * present it records them in the static grantedPermissions list and calls onAllowed; otherwise it
 * calls onDenied.
 */
package com.meldelix.scramble;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

class PermissionStatusCallback implements Session.StatusCallback {
    final FacebookManager manager;
    
    final Session session;
    final PermissionListener callback;
    final List permissions;
    
    PermissionStatusCallback(final FacebookManager fbManager, final Session session, 
            PermissionListener callback, List permissions) {
        manager = fbManager;
        this.session = session;
        this.callback = callback;
        this.permissions = permissions;
    }
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Removing itself first stops later state changes of the session from running this again.
        this.session.removeCallback(this);
        manager.permissionRequestPending = false;
        if (callback == null) {
            return;
        }
        if (FacebookManager.hasPermissions(permissions)) {
            if (FacebookManager.grantedPermissions == null) {
                FacebookManager.grantedPermissions = new ArrayList<String>();
            }
            FacebookManager.grantedPermissions.addAll(permissions);
            callback.onAllowed();
        } else {
            callback.onDenied();
        }
    }
}
