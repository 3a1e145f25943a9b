package com.meldelix.scramble.appmodel;

import android.content.Context;

class BooleanCallback extends WFDefaultRemoteServiceCallback<Void, Boolean> {
    final ScrambleUserCenter userCenter;

    BooleanCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback wFCallback) {
        super(context, wFCallback);
        this.userCenter = scrambleUserCenter;
    }

    @Override
    public void onPostExecute(int i, Void voidR) {
    }

    @Override
    public void onComplete(int i, Void voidR) {
        // The server returns no body, so success is always reported as true.
        this.mCallback.onComplete(true);
    }
}
