/*
 * Listens for incoming SMS broadcasts and turns each PDU in the intent back into a message. Only
 * messages from the configured service number with a non-empty body go on. Each such body goes to
 * the friends manager for receipt verification, with the result reported through the callback
 * given at construction, and also to a new SmsParseTask.
 */
package com.meldelix.wfframework.payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.SmsConfig;
import com.meldelix.scramble.SmsParseTask;
import com.meldelix.scramble.remoteservice.ThreadMode;

/** Broadcast receiver for inbound SMS messages */
public class WFSmsReceiver extends BroadcastReceiver {
  private static final String TAG = WFSmsReceiver.class.getSimpleName();

  /**
   * Receives each verification result; set once by the constructor and passed unchanged to every
   * verifyReceipt call.
   */
  private RemoteCallback<Boolean> callback;

  public WFSmsReceiver(RemoteCallback<Boolean> callback) {
    this.callback = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
      return;
    }

    Bundle extras = intent.getExtras();
    // Each entry of the pdus extra is one raw PDU byte array; a long SMS arrives as several, and
    // each is handled here as its own message.
    Object[] pdus = (Object[]) extras.get("pdus");
    for (int i = 0; i < pdus.length; ++i) {
      byte[] pdu = (byte[]) pdus[i];
      SmsMessage message = SmsMessage.createFromPdu(pdu);

      if (message != null) {
        String senderAddress = message.getOriginatingAddress();
        String messageText = message.getMessageBody();

        // Only process SMS sent from the configured service number
        if (SmsConfig.getServiceNumber().equals(senderAddress)) {

          boolean isChargeRequestReceipt = false;
          if (messageText != null && messageText.length() > 0) {
            messageText = messageText.substring(0);
            if (messageText.startsWith("")) {
              isChargeRequestReceipt = true;
            }
          }

          if (isChargeRequestReceipt) {
            // The ThreadMode argument chooses where verification runs and where the callback is
            // delivered.
            ManagerRegistry.getFriendsManager().verifyReceipt(AppUtils.getContext(), messageText, null, callback,
                ThreadMode.BackgroundThreadCallbackToUI );

            new SmsParseTask(this).execute(senderAddress, messageText);
          }
        }
      }
    }
  }
}
