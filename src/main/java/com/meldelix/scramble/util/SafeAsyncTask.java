package com.meldelix.scramble.util;

import com.meldelix.scramble.BackgroundTask;

/**
 * An AsyncTask-shaped BackgroundTask: doInBackground runs on an executor (executePooled uses the
 * pool) and onPostExecute gets the result on the UI thread. Progress is never published.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends BackgroundTask<Params, Result> {
}
