/*
 * Delivers a section-load result to the question list fragment. A weak reference lets the fragment
 * be collected while a load is pending, and messages that arrive after it is gone or detached are
 * dropped.
 */
package com.meldelix.scramble;

import com.helpshift.support.util.StatusMessenger;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.Section;
import com.helpshift.support.fragments.QuestionListFragment;

import java.lang.ref.WeakReference;

public class QuestionListSectionHandler extends Handler {

    private final WeakReference<QuestionListFragment> fragmentRef;

    public QuestionListSectionHandler(QuestionListFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<QuestionListFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        QuestionListFragment fragment = fragmentRef.get();

        if (fragment == null || fragment.isDetached()) {
            return;
        }

        // A non-null obj must be a Section; null means the load failed, and status 103 is shown on
        // the fragment's view.
        if (msg.obj != null) {
            Section section = (Section) msg.obj;
            fragment.showSection(section);
            Logger.log("Helpshift_QstnListFrag", "FAQ section loaded : SectionSuccessHandler : " + section.title);
        }
        else {
            StatusMessenger.show(103, fragment.getView());
        }
    }


}
