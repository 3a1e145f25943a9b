/*
 * Handler for a failed FAQ fetch. For each message it logs a warning, copies the message's
 * response map into a new message with what set to FETCH_FAILED, and sends it to the response
 * handler given at construction.
 */
package com.meldelix.scramble;

import com.helpshift.HelpshiftCore;
import com.helpshift.MessageCodes;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class FaqFetchHandler extends Handler {

	final HelpshiftCore owner;
	final Handler responseHandler;

	FaqFetchHandler(HelpshiftCore owner, Handler responseHandler) {
		this.owner = owner;
		this.responseHandler = responseHandler;
	}

	@Override
	public void handleMessage(Message message) {
		Logger.warn("Helpshift_ApiData", "FAQ fetch failed.");

		@SuppressWarnings("unchecked")
		HashMap<String, Object> response = (HashMap<String, Object>) message.obj;

		// obtainMessage targets responseHandler, so sendMessage delivers the failure to that
		// handler, not this one.
		Message rMessage = responseHandler.obtainMessage();
		rMessage.obj = response;
		rMessage.what = MessageCodes.FETCH_FAILED;
		responseHandler.sendMessage(rMessage);
	}
}
