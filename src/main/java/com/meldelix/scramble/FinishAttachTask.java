/*
 * After a successful Facebook attach, starts friend sync on the UI thread using the owning flow's
 * fragment, callback and flag.
 */
package com.meldelix.scramble;

class FinishAttachTask implements Runnable {
    final AttachFacebookCallback owner;

    FinishAttachTask(AttachFacebookCallback o) {
        this.owner = o;
    }

    public void run() {
        LoginUtils.finishFriendSync(false, owner.flow.fragment, owner.flow.callback, owner.flow.dismissOnFinish);
    }
}
