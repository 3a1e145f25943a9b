/*
 * Wraps every drawable given to the view in a RoundedDrawable that takes the view's scale type and
 * a corner radius read from XML attributes. A full corner radius takes precedence over a top-only
 * radius.
 */
package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.DynamicImageView;
import com.meldelix.scramble.ui.widget.util.RoundedDrawable;

public class RoundedImageView extends DynamicImageView {
  private float mRadius;
  private float mTopRadius;

  public RoundedImageView(Context context) {
    // No attributes are read here, so both radii stay 0 and no radius is applied.
    super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedDrawable, 0, 0);
    // index 0: corner radius, index 1: top corner radius
    mRadius = typedArray.getDimension(0, 0.0f);
    mTopRadius = typedArray.getDimension(1, 0.0f);
    typedArray.recycle();
    // Re-applies the current drawable now that the radii are known, since the ImageView
    // constructor sets any XML drawable before init runs.
    setImageDrawable(getDrawable());
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    RoundedDrawable roundedDrawable = (RoundedDrawable) RoundedDrawable.fromDrawable(drawable);
    roundedDrawable.setScaleType(getScaleType());
    // A radius of 8 with a top radius of 4 applies only 8; the top radius is used only when the
    // full radius is not positive.
    if (mRadius > 0) {
      roundedDrawable.setCornerRadius(mRadius);
    } else if (mTopRadius > 0) {
      roundedDrawable.setTopCornerRadius(mTopRadius);
    }
    super.setImageDrawable(roundedDrawable);
  }
}
