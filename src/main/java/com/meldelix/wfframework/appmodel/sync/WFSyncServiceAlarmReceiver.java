/*
 * Turns an alarm broadcast into a start of WFSyncService with the SYNC action, passing the sync
 * type as its enum name and defaulting to Background when the extra is missing. It does so only
 * while the player manager reports sync enabled.
 */
package com.meldelix.wfframework.appmodel.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.SyncExtras;
import com.meldelix.scramble.SyncType;

public class WFSyncServiceAlarmReceiver extends BroadcastReceiver {
    private SyncType syncType;

    @Override
    public void onReceive(Context context, Intent arg1)
    {
        String typeStr = arg1.getStringExtra(SyncExtras.EXTRA_SYNC_TYPE);
        // valueOf throws IllegalArgumentException for a string that names no SyncType constant.
        syncType = (typeStr == null) ? SyncType.Background : SyncType.valueOf(typeStr);
        if (FrameworkPlayerManager.getInstance().isSyncEnabled())
        {
            Intent startIntent = new Intent("android.intent.action.SYNC", null, context, WFSyncService.class);
            startIntent.putExtra(SyncExtras.EXTRA_SYNC_TYPE, syncType.toString());
            context.startService(startIntent);
        }
    }
}
