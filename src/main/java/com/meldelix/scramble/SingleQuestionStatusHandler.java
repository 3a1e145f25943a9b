/*
 * Reports a failed single-question load by showing status 102 on the fragment's view, whatever
 * message arrives.
 */
package com.meldelix.scramble;

import com.helpshift.support.util.StatusMessenger;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.fragments.SingleQuestionFragment;

import java.lang.ref.WeakReference;

public class SingleQuestionStatusHandler extends Handler {


    private WeakReference<SingleQuestionFragment> fragmentRef;

    public SingleQuestionStatusHandler(SingleQuestionFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<SingleQuestionFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        SingleQuestionFragment fragment = fragmentRef.get();

        // The fragment is held weakly; once it is collected or detached, the message is ignored.
        if (fragment == null || fragment.isDetached()) {
            return;
        }

        StatusMessenger.show(102, fragment.getView());
    }
}
