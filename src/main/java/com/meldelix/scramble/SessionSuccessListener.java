/*
 * Success callback for a session upload. Rather than changing the store itself, it submits a
 * SessionSentTask to the publisher's dispatcher, the same one that runs session start and end
 * tasks.
 */
package com.meldelix.scramble;

import org.json.JSONArray;

class SessionSuccessListener implements SuccessListener<JSONArray> {
    final SessionPublisher outer, owner;
    final String sessionIds[];

    SessionSuccessListener(SessionPublisher outer, SessionPublisher owner, String astring[]) {
        this.outer = outer; this.owner = owner; sessionIds = astring;
    }

    @Override
    public void onSuccess(JSONArray jsonarray, Integer integer) {
        owner.dispatcher.submit(new SessionSentTask(this));
    }
}
