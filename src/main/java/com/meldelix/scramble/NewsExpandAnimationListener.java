package com.meldelix.scramble;

import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.wfframework.ui.newsticker.NewsView;

/** The news panel has slid open: its news counts as seen. */
public class NewsExpandAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final NewsView mView;

    public NewsExpandAnimationListener(NewsView view) {
        this.mView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NewsView.markBadgeCleared(mView);
    }

}
