// Stand-in for Amazon Device Messaging ADMMessageHandlerBase (push service; not rebuilt).
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/** Hands each intent that ADMMessageReceiver forwards to the matching callback. */
public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onMessage(Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.amazon.device.messaging.intent.REGISTRATION".equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onRegistrationError(intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(intent.getStringExtra("unregistered"));
            } else {
                onRegistered(intent.getStringExtra("registration_id"));
            }
        } else if ("com.amazon.device.messaging.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(intent);
        }
    }
}
