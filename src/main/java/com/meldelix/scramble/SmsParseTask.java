package com.meldelix.scramble;

import android.os.AsyncTask;

import com.meldelix.wfframework.payments.WFSmsReceiver;

/**
 * Takes a charge receipt (sender, message text) that WFSmsReceiver accepted off the main thread
 * and logs its arrival; the receipt itself is verified by the game server.
 */
public class SmsParseTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = SmsParseTask.class.getSimpleName();

    private final WFSmsReceiver receiver;

    public SmsParseTask(WFSmsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Void doInBackground(String... params) {
        String sender = params.length > 0 ? params[0] : null;
        String text = params.length > 1 ? params[1] : null;
        Logger.info(TAG, "Charge receipt from " + sender + " (" + (text == null ? 0 : text.length()) + " chars)");
        return null;
    }
}
