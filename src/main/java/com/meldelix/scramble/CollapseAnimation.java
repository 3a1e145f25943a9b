/*
 * Animates a view's layout height from a start value down toward zero and hides the view on the
 * last frame; UiUtils.collapse passes the view's measured height.
 */
package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation
{
	final View view;
	final int startHeight;
	
	CollapseAnimation(final View pView, final int pStartHeight)
	{
		super();
		
		view = pView;
		startHeight = pStartHeight;
	}
	
	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t)
	{   
		// The final frame sets GONE instead of height 0; otherwise startHeight 200 at time 0.25
		// gives 200 - 50 = 150.
		if ( interpolatedTime == 1 ) 
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.getLayoutParams().height = startHeight - (int)(startHeight * interpolatedTime);
			
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
