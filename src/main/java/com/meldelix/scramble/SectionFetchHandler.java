/*
 * Handler that ignores what the incoming message holds. On each message it looks up the section
 * with the stored id in the owner's FAQ store and sends that section, as obj, to the reply
 * handler.
 */
package com.meldelix.scramble;

import com.helpshift.HelpshiftCore;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.Section;

public class SectionFetchHandler extends Handler {

	final HelpshiftCore owner;
	final Handler replyHandler;
	final String sectionId;

	public SectionFetchHandler(HelpshiftCore owner, String sectionId, Handler replyHandler) {
		this.owner = owner;
		this.sectionId = sectionId;
		this.replyHandler = replyHandler;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		// The section is read when the message arrives, not when the handler is created, so it
		// reflects the store at that time.
		Section section = owner.faqStore.getSection(sectionId);
		Message replyMessage = replyHandler.obtainMessage();
		replyMessage.obj = section;
		replyHandler.sendMessage(replyMessage);
	}
}
