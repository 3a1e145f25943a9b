/*
 * Handler callback that flushes the Logger whenever it receives a message, whatever the message
 * holds. It returns true so the message counts as handled.
 */
package com.meldelix.scramble;

import com.helpshift.HelpshiftCore;

import android.os.Handler;
import android.os.Message;

class AppStartCallback implements Handler.Callback {

	final HelpshiftCore owner;

	AppStartCallback(HelpshiftCore owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message message) {
		Logger.flush();
		return true;
	}
}
