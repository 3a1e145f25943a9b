/*
 * News ticker view that attaches a NewsButtonTouchListener to itself in every constructor, names
 * its own layout, and filters changes to the button text color.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.meldelix.scramble.NewsButtonTouchListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.newsticker.NewsView;

public class ScrambleNewsView extends NewsView
{
    public ScrambleNewsView(Context context) {
        super(context);
        showTicker();
    }

    public ScrambleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTicker();
    }

    public ScrambleNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showTicker();
    }
    
    private void showTicker() {
    	this.setNewsButtonTouchListener(new NewsButtonTouchListener(this));
    }

	@Override
	public final int getLayoutId() {
		return R.layout.swf_news_view;
	}
	
	@Override
	public void setNewsButtonTextColor(int color) {
		// Only white or the news_selected color is applied; any other color is ignored and the
		// button keeps its current text color.
		if (color == Color.WHITE || color == getResources().getColor(R.color.news_selected)) {
			super.setNewsButtonTextColor(color);
		}
	}
}
