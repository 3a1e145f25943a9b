package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.ftue.FtueView;

/**
 * The tutorial's skip button: counts the skip on the shown step, then ends the tutorial.
 */
public class FtueSkipClickListener
    implements View.OnClickListener
{

    final FtueView view;

    public FtueSkipClickListener(FtueView ftueview)
    {
        view = ftueview;
    }

    @Override
    public void onClick(View v)
    {
        Analytics.getInstance().trackEvent("flows", "tutorial", FtueView.getCurrentFlow(view), "skip", null, null, null, null, false);
        FtueView.getDelegate(view).onSkip();
    }
}
