// Stand-in for the Facebook Android SDK 3.x Session (sign-in service; not rebuilt).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in is not available: opening for read fails with CLOSED_LOGIN_FAILED. Only a token the
 * caller already holds (open(AccessToken, ...), e.g. from a test) opens a session.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The id is ignored here, while the Facebook SDK uses it to pick the app the session signs
         * in to.
         */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private AccessToken token;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** No token cache is kept, so there is never a session to restore. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return token == null ? null : token.token;
    }

    public List<String> getPermissions() {
        return token == null || token.permissions == null ? new ArrayList<String>()
                : new ArrayList<String>(token.permissions);
    }

    public Bundle getAuthorizationBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", getAccessToken());
        return bundle;
    }

    public void open(AccessToken accessToken, StatusCallback callback) {
        token = accessToken;
        if (callback != null) {
            callbacks.add(callback);
        }
        setState(SessionState.OPENED, null);
    }

    public void openForRead(OpenRequest request) {
        if (request != null && request.callback != null) {
            callbacks.add(request.callback);
        }
        setState(SessionState.CLOSED_LOGIN_FAILED,
                new FacebookException("Facebook sign-in is not available"));
    }

    /**
     * The SDK starts an authorization flow for the new permissions; this stub grants none and
     * calls the request's callback at once with the current state and no exception.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (request != null && request.callback != null) {
            request.callback.call(this, state, null);
        }
    }

    /**
     * The SDK returns true when the result belongs to its login and applies it; this stub never
     * handles a result.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public void close() {
        setState(SessionState.CLOSED, null);
    }

    public void closeAndClearTokenInformation() {
        token = null;
        close();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }
}
