/*
 * Receives the outcome of a login and treats success and failure the same way. Both post a
 * ClearUserPropertiesRunnable to the UI thread, which clears cached user properties and completes
 * the stored callback with null. The callback therefore cannot tell whether the login succeeded.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.toybox.utils.ThreadUtils;

class PostLoginCallback implements LoginResultCallback {
    final WFCallback pCallback;
    final ScrambleUserCenter userCenter;

    PostLoginCallback(ScrambleUserCenter userCenter, WFCallback callback) {
        this.userCenter = userCenter;
        this.pCallback = callback;
    }

    private void onFinish() {
        ThreadUtils.runOnUiThread(new ClearUserPropertiesRunnable(this));
    }

    @Override // com.meldelix.scramble.LoginResultCallback
    public void onSuccess() {
        onFinish();
    }

    @Override // com.meldelix.scramble.LoginResultCallback
    public void onFailure() {
        onFinish();
    }
}
