/*
 * Receives the alarm broadcasts armed by WFSyncServiceManager and forwards them to WFSyncService
 * with the same PollType, or Background when none is given, but only while a user is signed in.
 */
package com.meldelix.scramble.appmodel.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;

public class WFSyncServiceAlarmReceiver extends BroadcastReceiver {

    private SyncServicePollType mPollType;

    @Override
    public void onReceive(Context context, Intent intent) {
        String pollTypeString = intent.getStringExtra("PollType");
        if (pollTypeString == null) {
            mPollType = SyncServicePollType.Background;
        }
        else {
            // valueOf throws IllegalArgumentException for an unknown name, unlike the lenient
            // lookup in the service.
            mPollType = SyncServicePollType.valueOf(pollTypeString);
        }

        // Without a current user the broadcast is ignored and the alarm stays scheduled.
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            Intent serviceIntent = new Intent("android.intent.action.SYNC", null, context, WFSyncService.class);
            serviceIntent.putExtra("PollType", mPollType.toString());
            context.startService(serviceIntent);
        }
    }
}
