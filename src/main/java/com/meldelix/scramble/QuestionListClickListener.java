/*
 * Opens the FAQ whose publish id is stored as the clicked view's tag, through the fragment's flow
 * controller, passing no tags.
 */
package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.QuestionListFragment;

public class QuestionListClickListener implements View.OnClickListener {

    final QuestionListFragment fragment;

    public QuestionListClickListener(QuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String questionPublishId = (String) view.getTag();
        fragment.getFaqFlowController().onQuestionClicked(questionPublishId, null);
    }
}
