package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.BackgroundTask;

/**
 * Runs doInBackgroundThread off the UI thread, then hands its result to onPostExecuteUIThread on
 * the UI thread. Progress is never published.
 */
abstract class BackgroundThreadAsyncTask<Params, Progress, Result> extends BackgroundTask<Params, Result> {

    protected abstract Result doInBackgroundThread(Params... params);

    protected void onPostExecuteUIThread(Result result) {
    }

    @Override
    protected final Result doInBackground(Params... params) {
        return doInBackgroundThread(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        onPostExecuteUIThread(result);
    }
}
