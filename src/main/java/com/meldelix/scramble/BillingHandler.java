package com.meldelix.scramble;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelix.toybox.payments.BillingService;

/** Hands each start intent of the billing service, with its start id, to the service's thread. */
public class BillingHandler extends Handler {
    private final BillingService service;

    public BillingHandler(BillingService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.handleIntent((Intent) msg.obj, msg.arg2);
    }
}
