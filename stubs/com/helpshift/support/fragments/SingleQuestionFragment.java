// Stand-in for the Helpshift support SDK single question screen (the FAQ shown and whether it was marked read).
package com.helpshift.support.fragments;

import android.support.v4.app.Fragment;

import com.helpshift.support.Faq;

public class SingleQuestionFragment extends Fragment {
    public Faq faq;
    private boolean markedRead;

    public void showFaq(Faq faq) {
        this.faq = faq;
    }

    public boolean isMarkedRead() {
        return markedRead;
    }

    public void markRead() {
        markedRead = true;
    }
}
