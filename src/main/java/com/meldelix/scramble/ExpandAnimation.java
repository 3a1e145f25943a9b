/*
 * Animates a view's layout height from zero up to a target and switches to WRAP_CONTENT on the
 * last frame; UiUtils.expand passes the height it measured.
 */
package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

final class ExpandAnimation extends Animation
{
	final View view;
	final int startHeight;
	
	ExpandAnimation(final View pView, final int pStartHeight)
	{
		super();
		
		view = pView;
		startHeight = pStartHeight;
	}
	
	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t)
	{
		// For startHeight 200, time 0.5 gives 100, and exactly 1 gives WRAP_CONTENT rather than a
		// fixed 200.
		view.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int)(startHeight * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
