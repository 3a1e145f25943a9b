/*
 * Handler for a status-check response about a FAQ. If the response status is resolved or rejected,
 * it marks the FAQ as read, sets its stored key to an empty string and removes that key from
 * AppConfig settings. The reply handler always gets an empty message, whatever the outcome.
 */
package com.meldelix.scramble;

import com.helpshift.AppConfig;
import com.helpshift.ApplicationHolder;
import com.helpshift.HelpshiftCore;
import com.helpshift.StatusCodes;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

@SuppressWarnings("unchecked")
class StatusCheckHandler extends Handler {

	final HelpshiftCore owner;
	final String faqId;
	final Handler replyHandler;

	StatusCheckHandler(HelpshiftCore owner, Handler replyHandler, String faqId) {
		this.owner = owner;
		this.replyHandler = replyHandler;
		this.faqId = faqId;
	}

	@Override
	public void handleMessage(Message message) {
		Message replyMessage = replyHandler.obtainMessage();
		HashMap<String, Object> response = (HashMap<String, Object>) message.obj;

		// A null response skips the cleanup, but the empty reply below is still sent.
		if (response != null) {
			// The map must hold an Integer under "status" when it is not null.
			int status = ((Integer) response.get("status")).intValue();
			if (status == StatusCodes.STATUS_RESOLVED.intValue()
					|| status == StatusCodes.STATUS_REJECTED.intValue()) {
				owner.faqStore.markRead(faqId);
				String faqKey = owner.faqStore.getFaqId(faqId);
				ApplicationHolder.get().getStore().put(faqKey, "");
				AppConfig.getInstance().settings.remove(faqKey);
			}
		}
		// Sent on every path, so callers are always notified, but the reply carries no status.
		replyHandler.sendMessage(replyMessage);
	}
}
