/*
 * Turns a remote request that has no result into a WFCallback completion with true; onPostExecute
 * does no work, and errors use the inherited WFDefaultRemoteServiceCallback handling.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

class BooleanCallback extends WFDefaultRemoteServiceCallback<Void, Boolean> {
    final ScrambleUserCenter userCenter;

    BooleanCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = userCenter;
    }

    @Override
    public void onPostExecute(int requestId, Void result) {
    }

    @Override
    public void onComplete(int requestId, Void result) {
        this.mCallback.onComplete(true);
    }
}
