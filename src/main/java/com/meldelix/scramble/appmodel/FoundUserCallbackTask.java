/*
 * Replays an already found user through a remote service callback as if a server request had
 * returned it. The callback's onPostExecute runs in the background with request id 0, and its
 * onComplete runs after the task finishes.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.datamodel.WFUser;

class FoundUserCallbackTask extends BackgroundTask<WFUser, WFUser> {

    final ScrambleUserCenter userCenter;
    final WFDefaultRemoteServiceCallback successServiceCallback;

    FoundUserCallbackTask(ScrambleUserCenter center, WFDefaultRemoteServiceCallback serviceCallback) {
        this.userCenter = center;
        this.successServiceCallback = serviceCallback;
    }

    protected WFUser doInBackground(WFUser... users) {
        // Only the first argument is used, so the task must be executed with at least one user.
        this.successServiceCallback.onPostExecute(0, users[0]);
        return users[0];
    }

    protected void onPostExecute(WFUser user) {
        this.successServiceCallback.onComplete(0, user);
    }
}
