/*
 * Calls a BackgroundTask's doInBackground with the stored parameters and passes the result to
 * publishResult.
 */
package com.meldelix.scramble;

class TaskRunnable implements Runnable {
    final BackgroundTask task;
    final Object[] params;

    TaskRunnable(BackgroundTask task, Object[] params) {
        this.task = task;
        this.params = params;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Exceptions are swallowed, so a failed run never reaches onPostExecute.
            this.task.publishResult(this.task.doInBackground(this.params));
        } catch (Exception e) {
        }
    }
}
