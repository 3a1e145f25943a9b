// Stand-in for the Helpshift support SDK question list screen (the section it shows, by its title).
package com.helpshift.support.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.support.Section;

public class QuestionListFragment extends FaqFlowFragment {
    public Section section;

    public void showSection(Section section) {
        this.section = section;
        if (getView() instanceof TextView) {
            ((TextView) getView()).setText(section.title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(section != null ? section.title : null);
        return title;
    }
}
