/*
 * Shows a loaded FAQ on the single-question fragment, which is held weakly so a pending load does
 * not keep it alive.
 */
package com.meldelix.scramble;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.support.Faq;
import com.helpshift.support.fragments.SingleQuestionFragment;

import java.lang.ref.WeakReference;

public class SingleQuestionLoadHandler extends Handler {

    private WeakReference<SingleQuestionFragment> fragmentRef;

    public SingleQuestionLoadHandler(SingleQuestionFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<SingleQuestionFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        SingleQuestionFragment fragment = fragmentRef.get();

        if (fragment == null) {
            return;
        }

        // msg.obj must be a Faq; a null one, like a collected fragment, ends handling without any
        // effect.
        Faq f = (Faq) msg.obj;

        if (f == null) {
            return;
        }

        fragment.showFaq(f);

        String helpfulTxt = f.body;

        Logger.log("Helpshift_SingleQstn", "FAQ question loaded : " + f.title);

        // The question is marked read only once, and only when its body is non-empty.
        if (!fragment.isMarkedRead() && !TextUtils.isEmpty(helpfulTxt)) {
            fragment.markRead();
        }
    }
}
