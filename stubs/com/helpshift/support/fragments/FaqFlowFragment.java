// Stand-in for the Helpshift support SDK FAQ screen base (holds the flow controller the screen reports to).
package com.helpshift.support.fragments;

import android.support.v4.app.Fragment;

import com.helpshift.support.controllers.FaqFlowController;

public class FaqFlowFragment extends Fragment {
    private FaqFlowController faqFlowController;

    public FaqFlowController getFaqFlowController() {
        return faqFlowController;
    }

    public void setFaqFlowController(FaqFlowController faqFlowController) {
        this.faqFlowController = faqFlowController;
    }
}
