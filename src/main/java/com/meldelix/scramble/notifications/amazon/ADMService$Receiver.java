package com.meldelix.scramble.notifications.amazon;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMService$Receiver extends ADMMessageReceiver {
	/**
	 * Binds the ADM message receiver to ADMService as its handler class.
	 */
	public ADMService$Receiver() {
		super(ADMService.class);
	}
}
