/*
 * Prunes cached VAST files when a response sets an expiry in days. Files in the fuse_vast_cache
 * folder under the current activity's cache directory are deleted when their last modification is
 * older than the cutoff, and the counts and sizes are logged. handleResponse returns true whenever
 * the expiry is present, even if no activity is available and nothing is scanned.
 */
package com.zalvebex.api.handlers;

import android.app.Activity;

import com.zalvebex.ActivityProvider;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.log.FuseLog;

import java.io.File;
import java.util.Date;

public class VastExpiryHandler  implements ResponseHandler{
    private static final String TAG = "VastExpiryHandler";
    private ActivityProvider activityProvider;
    /**
     * Holds the last expiry received and stays null until a response carries one.
     */
    private Integer maxAgeInDays;

    public VastExpiryHandler(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean handled = false;
        if (response.vastExpiryDays != null) {
            handled = true;
            maxAgeInDays = response.vastExpiryDays;
            // Without an activity there is no cache directory, so the cleanup is skipped but the
            // response still counts as handled.
            Activity activity = activityProvider.get();
            //Just return if we can't find the activity
            if (activity != null) {
                File cacheDir = activity.getCacheDir();
                File vastCacheDir = new File(cacheDir, "fuse_vast_cache");

                int filesDeleted = 0;
                int filesFound = 0;
                long totalBytesDeleted = 0;
                long remainingBytesSize = 0;
                Date now = new Date();
                // Holds an absolute cutoff time in epoch milliseconds, not a duration: with 7 days
                // and now at 1,000,000,000,000 it is 1,000,000,000,000 - 604,800,000 =
                // 999,395,200,000. The 24L makes the multiplication use long arithmetic, so large
                // day counts do not overflow int.
                long maxAgeInMillis = now.getTime() - (maxAgeInDays * 24L * 60 * 60 * 1000);

                // If the folder is missing or is not a directory, the counts stay zero and the log
                // still reports zero files.
                if (vastCacheDir.exists() && vastCacheDir.isDirectory()) {
                    File[] filesDeleteCandidates = vastCacheDir.listFiles();

                    for (File file : filesDeleteCandidates) {
                        filesFound++;
                        // The size is read before deletion, since a file that no longer exists
                        // reports a length of 0.
                        long fileSize = file.length();
                        if (deleteFileIfOld(file, maxAgeInMillis)) {
                            filesDeleted++;
                            totalBytesDeleted += fileSize;
                        }
                        else
                        {
                            remainingBytesSize += fileSize;
                        }
                    }
                }
                FuseLog.d(TAG, "Found: " + filesFound + " cached videos, deleted: " + filesDeleted);
                // Sizes are divided by 1000, so KB here means thousands of bytes: 2,500,000 bytes
                // prints as 2500.0KB.
                FuseLog.d(TAG, "Deleted: " + (totalBytesDeleted/1000f) + "KB.  Remaining Cache: " + (remainingBytesSize/1000f) + "KB");
            }
        }
        return handled;
    }

    private boolean deleteFileIfOld(File file, long maxAgeInMillis) {
        boolean fileDeleted = false;
        // A file modified exactly at the cutoff is kept, and a file that fails to delete is logged
        // and counted toward the remaining size.
        if (file.lastModified() < maxAgeInMillis) {
            if(file.delete()) {
                fileDeleted = true;
            } else {
                FuseLog.w(TAG, "Failed to delete file: " + file.toString());
            }
        }

        return fileDeleted;
    }

    @Override
    public void onPostHandle(Response response) {

    }
}
