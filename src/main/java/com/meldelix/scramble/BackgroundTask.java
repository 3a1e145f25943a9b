/*
 * Runs doInBackground once on an executor and hands its return value to onPostExecute through
 * ThreadUtils.runOnUiThread. execute submits a TaskRunnable, which calls doInBackground and then
 * publishResult, and publishResult posts a ResultRunnable that calls onPostExecute. The stored
 * Future is the only state, and cancel and isCancelled read it.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class BackgroundTask<Params, Result> {
    private static String LOG_TAG = BackgroundTask.class.getSimpleName();
    private Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    public void cancel(boolean mayInterruptIfRunning) {
        if (this.mFuture != null) {
            this.mFuture.cancel(mayInterruptIfRunning);
        }
    }

    public boolean isCancelled() {
        return this.mFuture != null && this.mFuture.isCancelled();
    }

    public void execute(Params... args) {
        execute(ThreadUtils.getSimpleExecutorService(), args);
    }

    public void executePooled(Params... args) {
        execute(ThreadUtils.getPooledExecutorService(), args);
    }

    public void executeLowPriority(Params... args) {
        execute(ThreadUtils.getLowPriorityExecutorService(), args);
    }

    public void execute(ExecutorService executor, Params... args) {
        // mFuture is set only once, so later execute calls do nothing, even after the task has
        // finished. A null executor also does nothing.
        if (this.mFuture == null && executor != null) {
            this.mFuture = executor.submit(new TaskRunnable(this, args));
        }
    }

    protected void onPostExecute(Result result) {
    }

    final void publishResult(Result result) {
        ThreadUtils.runOnUiThread(new ResultRunnable(this, result));
    }
}
