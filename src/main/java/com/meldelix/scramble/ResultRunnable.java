/*
 * Carries a task's result and calls the task's onPostExecute with it on whichever thread runs this
 * runnable.
 */
package com.meldelix.scramble;

class ResultRunnable implements Runnable {
    final BackgroundTask task;
    final Object result;

    ResultRunnable(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.onPostExecute(this.result);
    }
}
