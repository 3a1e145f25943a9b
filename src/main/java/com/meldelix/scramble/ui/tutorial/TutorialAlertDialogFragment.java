/*
 * Builds the tutorial dialog's content in code: a vertical LinearLayout with a centred title, a
 * ViewPager over the tutorial's pages that takes the leftover height, and an OK button that
 * dismisses the dialog. The data sits in a plain field set by newInstance rather than in the
 * arguments bundle, so onCreateView has to handle it being absent.
 */
package com.meldelix.scramble.ui.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

/**
 * Start-up tutorial popup: the tutorial's title over its pages (TutorialPagerAdapter), and a button
 * that closes it. TutorialPopupManager marks the version seen before showing it.
 */
public class TutorialAlertDialogFragment extends DialogIdDialogFragment {
    /**
     * Set only by newInstance. It is not saved with the fragment, so it is null when the system
     * recreates the dialog.
     */
    private TutorialData mTutorialData;

    public static TutorialAlertDialogFragment newInstance(TutorialData tutorialData) {
        TutorialAlertDialogFragment fragment = new TutorialAlertDialogFragment();
        fragment.mTutorialData = tutorialData;
        return fragment;
    }

    @Override
    public int getDialogId() {
        return 173;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mTutorialData == null) {
            // Recreated after process death without its data: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        title.setText(mTutorialData.title);
        root.addView(title);
        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new TutorialPagerAdapter(mTutorialData.viewPageList));
        // A height of 0 with weight 1 makes the pager fill whatever space the title and the button
        // leave.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(getActivity());
        close.setText(R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
                // once the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
        root.addView(close);
        return root;
    }
}
