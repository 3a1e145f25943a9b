package com.meldelix.toybox.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class to manage executor service plus anything related to doing work on specific thread's (e.g., UI).
 *
 */
public enum ThreadUtils{
	/**
	 * The single enum constant makes the JVM create this instance once, on class initialization.
	 * The executors built here live for the whole process and are never shut down.
	 */
	INSTANCE;

    private static String TAG = ThreadUtils.class.getSimpleName();

    /**
     * Looper.getMainLooper() works from any thread, so this class can be initialized off the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService mSingleThreadExecutor;

    private ExecutorService mPooledThreadExecutor;

    private ExecutorService mLowPriorityThreadExecutor;

    private ThreadUtils(){
        // Tasks run one at a time, in the order they were submitted.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        // At most 3 tasks run at once; further tasks wait in an unbounded queue.
        mPooledThreadExecutor = Executors.newFixedThreadPool(3);
        // A separate queue keeps low-priority work from delaying the single-thread executor. The
        // thread priority itself is left at its default.
        mLowPriorityThreadExecutor = Executors.newSingleThreadExecutor();
    }

    private ExecutorService singleThreadExecutor(){
        return this.mSingleThreadExecutor;
    }

    private ExecutorService pooledThreadExecutor(){
        return this.mPooledThreadExecutor;
    }

    private ExecutorService lowPriorityThreadExecutor(){
        return this.mLowPriorityThreadExecutor;
    }

    /**
     * @return executorservice implementation with a single thread
     */
    public static ExecutorService getSimpleExecutorService() {
        return INSTANCE.singleThreadExecutor();
    }

    /**
     * @return executorservice implementation with multiple threads
     */
    public static ExecutorService getPooledExecutorService() {
        return INSTANCE.pooledThreadExecutor();
    }


    /**
     * @return executorservice implementation with a single thread for low priority work.
     */
    public static ExecutorService getLowPriorityExecutorService() {
        return INSTANCE.lowPriorityThreadExecutor();
    }

    /**
     * If the current thread is on the UI thread, runnable is executed immediately. else, act as runOnUiThread
     *
     * @param runnable
     * @return true if the Runnable was run immediately or successfully placed in to the message queue.
     */
    public static boolean runOnUiThreadImmediate(Runnable runnable) {
        boolean didPost = false;

        // On the UI thread the runnable runs inline, so its exceptions reach the caller.
        if (isCallingOnUiThread()) {
            runnable.run();
            didPost = true;
        } else {
            didPost = runOnUiThread(runnable);
        }

        return didPost;
    }

    /**
     * Posts the runnable to the uithread.
     *
     * @param runnable
     * @return true if the Runnable was successfully placed in to the message queue.
     */
    public static boolean runOnUiThread(Runnable runnable) {
        boolean didPost = false;

        if (runnable != null) {
            // post returns false when the main looper is quitting.
            didPost = mainHandler.post(runnable);
        }

        return didPost;
    }

    /**
     * Posts the runnable to the uithread.
     *
     * @param runnable
     * @param delayMillis
     * @return true if the Runnable was successfully placed in to the message queue.
     */
    public static boolean runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        boolean didPost = false;

        if (runnable != null) {
            // The delay is measured in uptime, so time the device spends in deep sleep is not
            // counted.
            didPost = mainHandler.postDelayed(runnable, delayMillis);
        }

        return didPost;
    }

    /**
     * Whether api is called on ui thread
     *
     * @return true if api called on ui thread
     */
    public static boolean isCallingOnUiThread(Object cls) {
        // cls is not read.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * @return false if not on ui thread else true
     */
    public static boolean isCallingOnUiThread() {
        return isCallingOnUiThread(null);
    }

    public static boolean assertIsOnUiThread(boolean matchParity) {
        return true;
    }
}
