/*
 * Error callback for a session upload: marks the captured session ids UNSENT again so the next
 * buildRequest picks them up, then reports the error for the session data type.
 */
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

class SessionErrorListener implements ErrorListener {
    final SessionPublisher outer, owner;
    final String sessionIds[];

    SessionErrorListener(SessionPublisher outer, SessionPublisher owner, String astring[]) {
        this.outer = outer; this.owner = owner; sessionIds = astring;
    }

    @Override
    public void onError(NetworkError networkerror, Integer integer) {
        owner.eventsStore.setStatus(PropertyType.UNSENT, sessionIds);
        owner.requestFactory.onDataSendFailed("data_type_session", networkerror);
    }
}
