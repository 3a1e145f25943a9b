/*
 * Runs one zone load at a time and queues other requests by load-reason priority. loadZone folds a
 * request for the running zone into the running task, queues a request behind a higher-priority
 * task, or requeues and cancels the running task and starts a new task built from the zone's
 * adapters. When a task reports through loaderFinished, the current task is cleared, the listener
 * is told, and the highest-priority queued zone is started, so each finished load drives the next
 * one.
 */
package com.zalvebex.ads.loading;

import com.zalvebex.ads.AdAdapter;
import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.ads.model.AdLoadResult;
import com.zalvebex.ads.model.FuseCheckAdError;
import com.zalvebex.data.AdZone;

import java.util.HashSet;

public class AdLoader implements AdZoneLoaderTask.Listener {

    private static final int DEFAULT_ZONE_LOAD_TIME = 10000;
    private static final int MAX_CONCURRENT_LOADS = 3;

    public interface Listener {
        void didFinishLoadingAdZone(AdZone adzone, AdLoadResult result);
    }

    private Listener mListener;
    private AdZoneLoaderTask mCurrentTask;
    private final AdAdapterCollection mAdAdapterCollection;
    private final AdZoneLoaderTask.Factory mTaskFactory;
    private final PrioritizedLoadReasonQueue mQueue;
    private int mGlobalTimeout = DEFAULT_ZONE_LOAD_TIME;

    public AdLoader(AdAdapterCollection adAdapterCollection, AdZoneLoaderTask.Factory taskFactory, PrioritizedLoadReasonQueue queue) {
        mAdAdapterCollection = adAdapterCollection;
        mTaskFactory = taskFactory;
        mQueue = queue;
    }

    synchronized public void loadZone(AdZone zone, LoadReason reason) {

        if (mCurrentTask != null) {
            if (mCurrentTask.getAdZone().equals(zone)) {
                mCurrentTask.upgradeLoadReason(reason);
                return;
            } else if (mCurrentTask.getLoadReason().getPriority() > reason.getPriority()) {
                mQueue.add(zone, reason);
                return;
            } else {
                // The running task is requeued with its reason before cancel, because cancel never
                // calls loaderFinished and the zone would otherwise be dropped.
                mQueue.add(mCurrentTask.getAdZone(), mCurrentTask.getLoadReason());
                mCurrentTask.cancel();
            }
        }

        if (!zone.enabled) {
            // A disabled zone finishes at once without a task; loaderFinished then pops the queue,
            // which can restart the task that was just requeued above.
            loaderFinished(zone, new AdLoadResult(false, 0L, FuseCheckAdError.CHECKAD_WATERFALL_DISABLED, new HashSet<TimestampedVastError>()));
        } else {
            AdAdapter[] adapters = mAdAdapterCollection.getAdaptersForZone(zone);
            mCurrentTask = mTaskFactory.newAdZoneLoaderTask(zone, adapters, MAX_CONCURRENT_LOADS, mGlobalTimeout, reason, this);
            mCurrentTask.start();
        }
    }

    public AdZoneLoaderTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public void loaderFinished(AdZone adZone, AdLoadResult result) {
        mCurrentTask = null;
        if (mListener != null) {
            mListener.didFinishLoadingAdZone(adZone, result);
        }

        PrioritizedLoadReasonQueue.QueuedZone next = mQueue.pop();
        if (next != null) {
            loadZone(next.adZone, next.loadReason);
        }

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setGlobalTimeout(int timeout) {
        mGlobalTimeout = timeout;
    }
}
