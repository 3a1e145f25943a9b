/*
 * Runnable that calls the owner's rebuildIndex, so the rebuild can be scheduled.
 */
package com.meldelix.scramble;

import com.helpshift.HelpshiftCore;

class RebuildIndexTask implements Runnable {

	final HelpshiftCore owner;

	RebuildIndexTask(HelpshiftCore owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.rebuildIndex();
	}
}
