/*
 * Passes the friend list from the server to the WFCallback unchanged; onPostExecute does no work,
 * and errors go through the inherited handling of WFDefaultRemoteServiceCallback.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;

import java.util.List;

class FriendListCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> {
    final ScrambleUserCenter userCenter;

    FriendListCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = scrambleUserCenter;
    }

    @Override
    public void onComplete(int i, List<WFUser> list) {
        this.mCallback.onComplete(list);
    }

    @Override
    public void onPostExecute(int i, List<WFUser> list) {
    }
}
