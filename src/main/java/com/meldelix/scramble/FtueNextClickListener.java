package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.ftue.FtueView;

/**
 * The tutorial's next button: counts the click on the shown step, then moves on.
 */
public class FtueNextClickListener
    implements View.OnClickListener
{

    final FtueView view;

    public FtueNextClickListener(FtueView ftueview)
    {
        view = ftueview;
    }

    @Override
    public void onClick(View v)
    {
        Analytics.getInstance().trackEvent("flows", "tutorial", FtueView.getCurrentFlow(view), "next", null, null, null, null, false);
        FtueView.getDelegate(view).advanceStep();
    }
}
