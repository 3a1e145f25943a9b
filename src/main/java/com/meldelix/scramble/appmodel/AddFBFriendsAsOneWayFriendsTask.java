/*
 * Runs the user center's add-Facebook-friends-as-one-way-friends step off the main thread. When
 * that step finishes, a success is recorded in shared preferences under "add_fb_friends_oneway"
 * and the listener is told whether it succeeded or failed.
 */
package com.meldelix.scramble.appmodel;

import android.content.SharedPreferences;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.LoginResultCallback;

class AddFBFriendsAsOneWayFriendsTask extends BackgroundTask<Void, Boolean> {

    final ScrambleUserCenter userCenter;
    final LoginResultCallback pListener;

    AddFBFriendsAsOneWayFriendsTask(ScrambleUserCenter center, LoginResultCallback listener) {
        this.userCenter = center;
        this.pListener = listener;
    }

    protected Boolean doInBackground(Void... params) {
        return this.userCenter.addFBFriendsAsOneWayFriendsOnCurrentThread(true);
    }

    protected void onPostExecute(Boolean result) {
        // Boolean.TRUE.equals treats a null result the same as false, so the flag is written only
        // on a definite success.
        if(Boolean.TRUE.equals(result)) {
            SharedPreferences.Editor editor = this.userCenter.getSharedPreferences().edit();
            editor.putBoolean("add_fb_friends_oneway", true);
            editor.apply();
            this.pListener.onSuccess();
        } else {
            this.pListener.onFailure();
        }

    }
}
