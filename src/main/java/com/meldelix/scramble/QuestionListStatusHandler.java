/*
 * Shows a failure status on the question list fragment, dropping the message if the fragment is
 * collected or detached.
 */
package com.meldelix.scramble;

import com.helpshift.support.util.StatusMessenger;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.fragments.QuestionListFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QuestionListStatusHandler extends Handler {

    private final WeakReference<QuestionListFragment> fragmentRef;

    public QuestionListStatusHandler(QuestionListFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<QuestionListFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        QuestionListFragment fragment = fragmentRef.get();

        if (fragment == null || fragment.isDetached()) {
            return;
        }

        // Defaults to 103; a HashMap obj with an Integer under "status" overrides it, so
        // {status=404} shows 404, while any other obj or a missing key keeps 103.
        int errorCode = 103;

        if (msg.obj instanceof HashMap) {
            HashMap data = (HashMap) msg.obj;
            Integer errorCodeFromServer = (Integer) data.get("status");
            if (errorCodeFromServer != null) {
                errorCode = errorCodeFromServer;
            }
        }

        StatusMessenger.show(errorCode, fragment.getView());
    }


}
