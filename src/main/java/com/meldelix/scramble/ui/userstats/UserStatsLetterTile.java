/*
 * Letter tile that caps its width at the 34dp dimension and passes the same spec for both width
 * and height, so the tile is square.
 */
package com.meldelix.scramble.ui.userstats;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class UserStatsLetterTile extends TextView
{
    public UserStatsLetterTile(Context context)
    {
        super(context);
    }

    public UserStatsLetterTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public UserStatsLetterTile(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize gives the offered size for AT_MOST and EXACTLY modes, and the suggested
        // minimum width when the mode is UNSPECIFIED.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        
        int maxWidth = (int) getResources().getDimension(R.dimen.dimen_34dp);
        width = width > maxWidth ? maxWidth : width;
        
        // Keeps the parent's mode, so an exact 50dp offer becomes an exact 34dp spec on both axes.
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        
        super.onMeasure(newMeasureSpec, newMeasureSpec);
        invalidate();
    }
}
