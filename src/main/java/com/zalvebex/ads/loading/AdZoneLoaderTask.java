/*
 * Loads one ad zone as a waterfall: adapters are tried in array order, at most concurrentLoads at
 * a time, and an ad is reported only when no adapter ahead of it is still loading. start arms an
 * overall timeout and launches the first batch, and each failure frees a slot for the next
 * remaining adapter. onAdLoaded and onAdFailedToLoad decide when to finish, and reportCompletion,
 * which acts only while Loading, builds a result for every adapter and calls the listener.
 * TimerController times the whole load and each adapter on a background Timer and posts expiries
 * to the main looper.
 */
package com.zalvebex.ads.loading;

import com.zalvebex.ads.AdAdapter;
import com.zalvebex.ads.model.AdLoadResult;
import com.zalvebex.ads.model.AdapterLoadError;
import com.zalvebex.ads.model.AdapterLoadResult;
import com.zalvebex.ads.model.FuseCheckAdError;
import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AdZoneLoaderTask implements AdAdapter.LoadListener {
    private final AdZone zone;
    private final AdAdapter[] adapters;
    private final int concurrentLoads;
    private final long maxTotalLoadTime;
    private static final String TAG = AdZoneLoaderTask.class.getSimpleName();
    private final TimerController timerController;
    /**
     * Last failure per adapter, with elapsed ms when it was recorded; an adapter's entry is
     * cleared if it later loads.
     */
    private HashMap<AdAdapter, TimestampedProviderStatus> adapterErrors;
    private HashSet<TimestampedVastError> vastErrors;
    /**
     * Adapters not yet started, front first; any adapter absent from this list counts as started.
     */
    private ArrayList<AdAdapter> remainingAdaptersToLoad;
    /**
     * Adapters started and not yet failed; an adapter that loads successfully stays in this set.
     */
    private Set<AdAdapter> loadingAdapters;
    private State state;
    /**
     * Elapsed ms from the overall start at which each adapter's load began; reported as -1 when
     * absent.
     */
    private HashMap<AdAdapter, Integer> adapterLoadStartTimes;

    private final Listener listener;
    /**
     * Set once by reportCompletion and null until then.
     */
    public AdLoadResult result = null;
    private LoadReason loadReason;

    public AdZone getAdZone() {
        return zone;
    }

    public LoadReason getLoadReason() {
        return loadReason;
    }

    /**
     * Only raises the priority. Adapters already started keep the timeout chosen under the old
     * reason, while later ones use the new reason because startLoading asks each adapter for its
     * timeout at launch.
     */
    public void upgradeLoadReason(LoadReason loadReason) {
        if (loadReason.getPriority() > this.loadReason.getPriority()) {
            this.loadReason = loadReason;
        }
    }

    public enum State {
        Init,
        Loading,
        Finished
    }

    public AdZoneLoaderTask(AdZone zone, AdAdapter[] adapters, int concurrentLoads, long maxTotalLoadTime, LoadReason loadReason, TimerController timerController, Listener listener) {
        this.adapters = adapters;
        this.concurrentLoads = concurrentLoads;
        this.maxTotalLoadTime = maxTotalLoadTime;
        this.loadReason = loadReason;
        adapterErrors = new HashMap<AdAdapter, TimestampedProviderStatus>();
        state = State.Init;
        loadingAdapters = new HashSet<AdAdapter>(concurrentLoads);
        remainingAdaptersToLoad = new ArrayList<AdAdapter>(adapters.length);
        // Copied in array order so that popping leaves adapters intact, since reportCompletion
        // still walks every adapter.
        Collections.addAll(remainingAdaptersToLoad, adapters);
        this.timerController = timerController;
        timerController.setOwner(this);
        this.zone = zone;
        this.listener = listener;
        adapterLoadStartTimes = new HashMap<AdAdapter, Integer>();
        vastErrors = new HashSet<TimestampedVastError>();
    }

    public State getState() {
        return state;
    }

    public void start() {
        // Only the first call from Init does anything; a repeat call or a call after cancel is
        // ignored.
        if (state == State.Init) {
            state = State.Loading;
            timerController.startTimeoutTimer(maxTotalLoadTime);
            if (adapters.length == 0) {
                // An empty waterfall finishes immediately, and reportCompletion turns it into
                // CHECKAD_WATERFALL_EMPTY.
                reportCompletion(null);
            } else {
                startLoading(concurrentLoads);
            }
        }
    }

    private void startLoading(int numToLoad) {
        // Example: with 5 remaining and numToLoad 3, three adapters are popped; with none
        // remaining the array is empty and nothing starts.
        numToLoad = Math.min(numToLoad, remainingAdaptersToLoad.size());
        if (numToLoad == 0) {
            FuseLog.v(TAG, "No More Adapters To Load");
        }
        AdAdapter adapters[] = popAdapters(numToLoad);

        //Setup the data structures for this set of adapters to load
        for (AdAdapter a : adapters) {
            // Every popped adapter joins loadingAdapters before any load call, so a synchronous
            // callback from the first one sees its siblings as loading and defers.
            loadingAdapters.add(a);
        }

        //load the adapters
        for (AdAdapter a : adapters) {
            // a.load can call back synchronously and finish the task, so launching stops once
            // state leaves Loading.
            if (state != State.Loading) {
                FuseLog.v(TAG, "Loading is completed, preventing more adapters from loading");
                break;
            }
            timerController.startTimerForAdapter(a, a.getTimeoutForLoadReason(loadReason));
            // The start time is measured from the overall start and is taken after the adapter's
            // timer is armed but before load.
            adapterLoadStartTimes.put(a, timerController.getCurrentDuration());
            a.load(this, zone);
        }
    }

    private AdAdapter[] popAdapters(int num) {
        AdAdapter[] adapters = new AdAdapter[num];
        for (int i = 0; i < num; i++) {
            // Always takes from the front, so adapters launch in array order.
            adapters[i] = remainingAdaptersToLoad.remove(0);
        }
        return adapters;
    }

    /**
     * Precedence: a recorded error wins, then an available ad (its duration is the elapsed time at
     * report, not per adapter), then still loading, then not started; otherwise the error stays
     * null and the duration 0. didLoad comes from isAdAvailable, not from the error.
     */
    public AdapterLoadResult createProviderResult(AdAdapter adapter) {
        AdapterLoadError error = null;
        int duration = 0;
        TimestampedProviderStatus errorObj = adapterErrors.get(adapter);
        Integer startTime = adapterLoadStartTimes.get(adapter);
        if (errorObj != null) {
            duration = errorObj.duration;
            error = errorObj.error;
        } else if (adapter.isAdAvailable(zone)) {
            duration = timerController.getCurrentDuration();
        } else if (loadingAdapters.contains(adapter)) {
            error = AdapterLoadError.PROVIDER_STILL_LOADING;
        } else if (!hasStartedLoadingAdapter(adapter)) {
            error = AdapterLoadError.PROVIDER_LOAD_NOT_STARTED;
        }
        return new AdapterLoadResult(adapter.getID(), adapter.isAdAvailable(zone), startTime != null ? startTime : -1, duration, error);
    }

    /**
     * Identity check that returns true for any adapter not in remainingAdaptersToLoad, including
     * ones that already loaded or failed.
     */
    private boolean hasStartedLoadingAdapter(AdAdapter adapter) {
        for (AdAdapter a : remainingAdaptersToLoad) {
            if (adapter == a) {
                return false;
            }
        }
        return true;
    }

    private void reportCompletion(FuseCheckAdError error) {
        if (state == State.Loading) {
            // Leaving Loading turns every later call into a no-op, so the listener is called at
            // most once.
            state = State.Finished;
            timerController.cancel();
            ArrayList<AdapterLoadResult> providerResults = new ArrayList<AdapterLoadResult>(adapters.length);
            boolean success = false;
            for (AdAdapter a : adapters) {
                AdapterLoadResult pr = createProviderResult(a);
                if (pr.didLoad) {
                    success = true;
                }
                providerResults.add(pr);
            }
            // Any loaded adapter makes the load a success and discards a passed-in error: if the
            // overall timeout fires while the second adapter already holds an ad, the result is
            // success with no error.
            if (success) {
                error = null;
            } else if (error == null) {
                // With no error and nothing loaded, zero adapters give CHECKAD_WATERFALL_EMPTY and
                // any other count gives CHECKAD_NO_FILL.
                if (adapters.length == 0) {
                    error = FuseCheckAdError.CHECKAD_WATERFALL_EMPTY;
                } else {
                    error = FuseCheckAdError.CHECKAD_NO_FILL;
                }
            }
            result = new AdLoadResult(success, 0L, error, vastErrors, providerResults.toArray(new AdapterLoadResult[providerResults.size()]));
            listener.loaderFinished(zone, result);
        }
    }

    public void onLoadingTimeoutReached() {
        // Run on the main looper by TimerController once maxTotalLoadTime has elapsed; it has no
        // effect if the task already finished.
        reportCompletion(FuseCheckAdError.CHECKAD_WATERFALL_TIMEOUT);
    }

    /**
     * Marks the task Finished and stops its timers. No result is built and the listener is not called.
     */
    public void cancel() {
        // With state Finished, later adapter callbacks cannot reach the listener, since
        // reportCompletion requires Loading and onAdFailedToLoad launches more adapters only while
        // Loading.
        state = State.Finished;
        timerController.cancel();
    }

    @Override
    public void onAdLoaded(AdAdapter owner) {
        // Drops an earlier failure so that createProviderResult reports the ad rather than the
        // stale error.
        adapterErrors.remove(owner);
        // Walks in array order: reaching owner first means no adapter ahead of it is still
        // loading, so the task finishes; meeting a still-loading adapter first defers, and
        // onAdFailedToLoad reports later.
        for (AdAdapter a : adapters) {
            if (a == owner) {
                //All other higher priority adapters are done loading
                reportCompletion(null);
                break;
            } else if (loadingAdapters.contains(a)) {
                FuseLog.v(TAG, "Adapter " + owner.getID() + " has loaded, but a higher priority adapter is still loading.  Deferring until higher priority adapters finish loading.");
                break;
            }
        }
    }

    /**
     * True when some adapter ahead of owner in array order is still in loadingAdapters, the same
     * walk that onAdLoaded uses.
     */
    private boolean shouldDeferReporting(AdAdapter owner) {
        boolean shouldDefer = false;
        for (AdAdapter a : adapters) {
            if (a == owner) {
                break;
            } else if (loadingAdapters.contains(a)) {
                shouldDefer = true;
                break;
            }
        }
        return shouldDefer;
    }

    @Override
    public void onAdFailedToLoad(AdAdapter owner, AdapterLoadError errorType) {
        // A per-adapter timeout for an adapter that already holds an ad is ignored.
        if (errorType == AdapterLoadError.PROVIDER_TIMED_OUT && owner.isAdAvailable(zone)) {
            return;
        }
        // Per-adapter timers are not cancelled when an adapter loads, which is why the check above
        // skips a late timeout for an adapter holding an ad.
        adapterErrors.put(owner, new TimestampedProviderStatus(timerController.getCurrentDuration(), errorType));
        // Only a failure of an adapter still counted as loading frees a slot, and only while
        // Loading, so a second failure report for the same adapter launches nothing extra.
        if (loadingAdapters.contains(owner) && state == State.Loading) {
            loadingAdapters.remove(owner);
            startLoading(1);
        }

        // An unstarted adapter met before any ad leaves the outcome open; the first available ad
        // is reported unless an adapter ahead of it is still loading. Example: A, B and C are
        // loading, B holds an ad and A fails, so A leaves the set, B is not deferred and the load
        // succeeds.
        for (AdAdapter a : adapters) {
            if (!hasStartedLoadingAdapter(a)) {
                //No further waterfall data is available
                return;
            }
            if (a.isAdAvailable(zone)) {
                if (shouldDeferReporting(a)) {
                    return;
                } else {
                    reportCompletion(null);
                    break;
                }
            }
        }

        // Reached only when every adapter has started and none holds an ad; with nothing left
        // loading, the task finishes as no fill.
        if (loadingAdapters.size() == 0) {
            reportCompletion(null);
        }
    }

    @Override
    public void onVastError(AdAdapter adapter, int errorCode) {
        // Stamped in epoch ms as the start time plus the elapsed time.
        vastErrors.add(new TimestampedVastError(adapter.getID(), errorCode, timerController.getStartTime() + timerController.getCurrentDuration()));
    }

    /**
     * One java.util.Timer thread runs the overall timer and every adapter timer; expiries are
     * posted to the main looper so the owner receives them on the main thread.
     */
    public static class TimerController {
        private long startTime;
        private TimerTask timeoutTimer;
        private Timer timer = new Timer("AdLoaderTask Timer");
        AdZoneLoaderTask owner;
        Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Held per adapter but never cancelled one by one; cancel stops them all together with the
         * Timer.
         */
        private HashMap<AdAdapter, TimerTask> loadTimers = new HashMap<>();

        public void startTimeoutTimer(long ms) {
            // Sets the origin for getCurrentDuration and for the onVastError timestamps.
            startTime = new Date().getTime();
            timeoutTimer = new TimerTask() {
                @Override
                public void run() {
                    if (owner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                owner.onLoadingTimeoutReached();
                            }
                        });
                    }
                }
            };
            timer.schedule(timeoutTimer, ms);
        }

        public void startTimerForAdapter(final AdAdapter adapter, long ms) {
            TimerTask loadTimer = new TimerTask() {
                @Override
                public void run() {
                    if (owner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                owner.onAdFailedToLoad(adapter, AdapterLoadError.PROVIDER_TIMED_OUT);
                            }
                        });
                    }
                }
            };
            loadTimers.put(adapter, loadTimer);
            timer.schedule(loadTimer, ms);
        }

        public void cancel() {
            // Stops the timeout and every adapter timer at once; a runnable already posted to the
            // handler still runs, and a cancelled Timer cannot schedule again.
            timer.cancel();
        }

        public void setOwner(AdZoneLoaderTask owner) {
            this.owner = owner;
        }

        public int getCurrentDuration() {
            Date now = new Date();
            // Milliseconds since startTimeoutTimer, narrowed to int.
            return (int) (now.getTime() - startTime);
        }

        public long getStartTime() {
            return startTime;
        }
    }

    public static class Factory {
        public AdZoneLoaderTask newAdZoneLoaderTask(AdZone zone, AdAdapter[] adapters, int concurrentLoads, long maxTotalLoadTime, LoadReason loadReason, Listener listener) {
            // Each task gets a fresh TimerController, because the Timer of an earlier, cancelled
            // task cannot schedule new work.
            return new AdZoneLoaderTask(zone, adapters, concurrentLoads, maxTotalLoadTime, loadReason, new TimerController(), listener);
        }
    }

    /**
     * Called at most once per task, from reportCompletion.
     */
    public static interface Listener {
        public void loaderFinished(AdZone adzone, AdLoadResult result);
    }
}
