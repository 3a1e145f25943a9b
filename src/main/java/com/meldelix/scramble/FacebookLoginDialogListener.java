/*
 * Passes a login dialog's outcome back to FacebookManager. Success hands the stored activity,
 * callback and load flag to reloadUserAfterLogin. An error clears the manager's current user,
 * reports the result through notifyResult, then defers to the base handler.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

class FacebookLoginDialogListener extends BaseDialogListener {
    final FacebookManager manager;
    final Activity activity;
    
    final AuthCallback callback;
    final boolean loadUser;
    FacebookLoginDialogListener(FacebookManager fbManager, Activity activity, AuthCallback callback, 
            boolean loadUser) {
        manager = fbManager;
        this.activity = activity;
        this.callback = callback;
        this.loadUser = loadUser;
    }
    
    @Override
    public void handleSuccess(Bundle values) {
        // fetch user info
        manager.reloadUserAfterLogin(activity, callback, loadUser);
    }
    
    @Override
    protected void handleError(FacebookException e) {
        // login did not complete, so forget the current user
        manager.currentUser = null;
        // A cancelled login passes true, so notifyResult calls onAuthRequired; any other error
        // passes false and onFailure is called.
        if (e instanceof FacebookOperationCanceledException) {
            FacebookManager.notifyResult(callback, true);
        } else {
            FacebookManager.notifyResult(callback, false);
        }
        super.handleError(e);
    }
    
}
