/*
 * Loads the cache index on the executor. If loading fails with a cast, I/O or class-not-found
 * error, it rebuilds the index and tries one more time. A second failure of any kind is only
 * logged.
 */
package com.meldelix.scramble;

import com.helpshift.HelpshiftCore;

import java.io.IOException;

class LoadIndexTask implements Runnable {

	final HelpshiftCore owner;

	LoadIndexTask(HelpshiftCore owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.cacheStore.loadIndex();
		} catch (ClassCastException | IOException | ClassNotFoundException e) {
			Logger.error("Helpshift_ApiData",
					"Exception while loading index: trying to re-create the index", e);
			// Exception: re-create the index
			owner.rebuildIndex();
			// This retry catches every Exception, so a failing rebuilt index cannot make the task
			// throw.
			try {
				owner.cacheStore.loadIndex();
			} catch (Exception cE) {
				// no luck here either: log and return
				Logger.error("Helpshift_ApiData", "Exception caught again, while loading index: ", cE);
			}
		}
	}
}
