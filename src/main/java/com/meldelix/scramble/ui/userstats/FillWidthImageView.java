/*
 * Image view that fills whatever width its parent offers and derives its height from that width at
 * a fixed ratio, ignoring the drawable's own size.
 */
package com.meldelix.scramble.ui.userstats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FillWidthImageView extends ImageView
{
    public FillWidthImageView(Context context)
    {
        super(context);
    }

    public FillWidthImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public FillWidthImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            if(getDrawable() == null)
            {
                // Without a drawable the view measures 0 by 0 and takes no space.
                setMeasuredDimension(0, 0);
            }
            else
            {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // fixed width-to-height aspect ratio
                int height = (int) (width / 2.7015872F);
                
                setMeasuredDimension(width, height);
            }
        }
        catch(Exception e)
        {
            // If anything above throws, measuring falls back to ImageView's normal behaviour.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
