package com.meldelix.scramble;

import com.helpshift.ApplicationHolder;
import com.helpshift.HelpshiftCore;
import com.helpshift.util.TimeUtil;

import android.os.Handler;
import android.os.Message;

class ClearStaleCallback implements Handler.Callback {

	final HelpshiftCore owner;

	ClearStaleCallback(HelpshiftCore owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message message) {
        // set the time of the index:
        // now minus one day minus one ms so that the next activity start indexes the logs
        long now = TimeUtil.toMillis(ApplicationHolder.get().getStore().getTimeDelta());
        // The start task compares strictly with greater-than 86400000 ms, so exactly one day back
        // would not trigger indexing.
        owner.cacheStore.setLastIndexTime(now - 86400000L - 1);
		return true;
	}
}
