// Stand-in for the Helpshift support SDK question list screen (the section it shows).
package com.helpshift.support.fragments;

import com.helpshift.support.Section;

public class QuestionListFragment extends FaqFlowFragment {
    public Section section;

    public void showSection(Section section) {
        this.section = section;
    }
}
