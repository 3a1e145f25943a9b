/*
 * Tints the news tab's label while a finger is down on it: the selected colour from resources on
 * press, white on release or cancel.
 */
package com.meldelix.scramble;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.newsticker.NewsView;

/** The news tab's label takes the selected colour while pressed; the click still goes through. */
public class NewsButtonTouchListener implements View.OnTouchListener {
    private final NewsView mView;

    public NewsButtonTouchListener(NewsView view) {
        this.mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so the comparisons hold for multi-touch
        // events too; moves leave the colour as it is.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mView.setNewsButtonTextColor(mView.getResources().getColor(R.color.news_selected));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mView.setNewsButtonTextColor(Color.WHITE);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
