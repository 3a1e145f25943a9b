/*
 * A ViewPager whose swiping can be switched off: while setPagingEnabled(false) is in effect, both
 * touch handlers return false without reaching ViewPager, so the pager neither takes touches from
 * its children nor changes pages by swipe.
 */
package com.meldelix.scramble.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameListViewPager extends ViewPager
{
    private boolean mEnabled = true;

    public GameListViewPager(Context context) {
        super(context);
    }

    public GameListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (mEnabled) return super.onInterceptTouchEvent(event);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mEnabled) return super.onTouchEvent(event);
        else return false;
    }
}
