/*
 * Takes the full width offered and a height that keeps the drawable's aspect ratio. With no
 * drawable set, it falls back to normal measuring.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Simple image view that auto adjusts its height to fit the set image.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable draw = getDrawable();
        if (draw != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Only the size of the width spec is used, not its mode. A 300 px width with a 200 by
            // 100 drawable gives ceil(300 * 100 / 200) = 150.
            setMeasuredDimension(width, (int) Math.ceil(((float) width
                    * (float) draw.getIntrinsicHeight()) / (float) draw.getIntrinsicWidth()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
