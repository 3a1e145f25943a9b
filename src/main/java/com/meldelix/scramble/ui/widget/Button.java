/*
 * A push button that applies a custom font from layout attributes, reads an optional text shadow,
 * and can swap between a pressed and an unpressed background drawable as the finger goes down,
 * leaves the view, lifts or is cancelled. The attribute-taking constructors run
 * setupCustomAttributes, which reads the shadow and both drawables. The touch handler then
 * switches backgrounds through setBackgroundCustom, which can keep the horizontal padding. Text
 * can also be shrunk to fit through a TextSizeResizer that is created on first use and fed each
 * measure pass.
 */
package com.meldelix.scramble.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.util.TextSizeResizer;
import com.meldelix.scramble.ui.widget.util.TextSizeResizer.TextSizeBestFittable;
import com.meldelix.scramble.ui.widget.util.TypefaceUtils;

public class Button extends android.widget.Button implements TextSizeBestFittable {

  protected Drawable mDrawableOn;
  protected Drawable mDrawableOff;
  /**
   * Reused buffer for getHitRect during moves, allocated in setupCustomAttributes.
   */
  protected Rect mHitRect;
  
  /**
   * Slop in pixels: a move may stray this far past any edge before the pressed background is
   * dropped.
   */
  private static final float HIT_RECT_OFFSET = 18.0f;
  
  /**
   * True once the unpressed drawable is shown for the current gesture, so UP, MOVE and CANCEL swap
   * it in at most once.
   */
  private boolean isOff = false;
  private boolean mRestoreHorizontalPadding;
  private int mPaddingLeft;
  private int mPaddingRight;
  
  protected TextSizeResizer mTextResizer;

  public Button(Context context) {
    super(context);
  }

  public Button(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    // Typeface loading is skipped in the layout editor preview.
    if (!isInEditMode()) {
      TypefaceUtils.setTypeface(this, attrs);
    }

    setupCustomAttributes(context, attrs);
  }

  public Button(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    if (!isInEditMode()) {
      TypefaceUtils.setTypeface(this, attrs);
    }

    setupCustomAttributes(context, attrs);
  }
  
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    
    boolean retValue;
    
    // A disabled button keeps whatever background it has, and only the superclass sees the event.
    if (!isEnabled()) {
      retValue = super.onTouchEvent(event);
    } else {
      // The press effect needs both drawables; with either one missing, the background is never
      // changed here.
      if ((mDrawableOn != null) && (mDrawableOff != null)) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          setBackgroundCustom(mDrawableOn);
          isOff = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          if (!isOff) {
            setBackgroundCustom(mDrawableOff);
            isOff = true;
          }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          // Do the hit rectangle stuff and turn off the button if needed
          if (!isOff) {
            getHitRect(mHitRect);
  
            float x = event.getX();
            float y = event.getY();
  
            // Coordinates are relative to the view, so on a 100x40 button a move to x=117 stays
            // pressed, while x=119 or y=-19 turns it off.
            if (x < -HIT_RECT_OFFSET || y < -HIT_RECT_OFFSET || x > mHitRect.width() + HIT_RECT_OFFSET
                || y > mHitRect.height() + HIT_RECT_OFFSET) {
              setBackgroundCustom(mDrawableOff);
              isOff = true;
            }
          }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
          if (!isOff) {
            setBackgroundCustom(mDrawableOff);
            isOff = true;
          }
        }
      }

      // The superclass still receives every event, so click handling goes on regardless of the
      // background swaps.
      retValue = super.onTouchEvent(event);
    }
    return retValue;
  }
  
  @SuppressLint("NewApi")
  private void setBackgroundCustom(Drawable drawable) {
    
    // Optionally keep the horizontal padding across the background change
    if (mRestoreHorizontalPadding) {
      // Setting a background can replace the view's padding with the drawable's own, so left and
      // right are read first and put back afterwards; top and bottom take whatever the new
      // drawable gives.
      mPaddingLeft = getPaddingLeft();
      mPaddingRight = getPaddingRight();
    }
    
    // setBackground exists only from Jelly Bean on; older releases use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      super.setBackground(drawable);
    } else {
      super.setBackgroundDrawable(drawable);
    }
    
    if (mRestoreHorizontalPadding) {
      setPadding(mPaddingLeft, getPaddingTop(), mPaddingRight, getPaddingBottom());
    }
  }
  
  private void setupCustomAttributes(Context aContext, AttributeSet attrs) {
    
    // For hit testing
    mHitRect = new Rect();
    
    //Shadow radius, shadow dx, shadow dy, shadow color.
    TypedArray typedArray = aContext.obtainStyledAttributes(attrs, R.styleable.TextViewShadowDips);
    
    // Indices follow the order of the TextViewShadowDips styleable, and absent values default to
    // 0.
    float shadowSize = typedArray.getDimension(0, 0);
    float shadowDx = typedArray.getDimension(1, 0);
    float shadowDy = typedArray.getDimension(2, 0);
    int shadowColor = typedArray.getColor(3, 0);
    
    // A color of 0 is treated as no shadow, and any shadow already on the paint is cleared.
    if (shadowColor != 0) {
      setShadowLayer(shadowSize, shadowDx, shadowDy, shadowColor);
    } else {
      getPaint().clearShadowLayer();
    }
    typedArray.recycle();
    
    // =============
    // Offset Button
    // =============
    typedArray = aContext.obtainStyledAttributes(attrs, R.styleable.OffsetButtonDrawables);

    mRestoreHorizontalPadding = typedArray.getBoolean(3, false);
    mDrawableOn = typedArray.getDrawable(0);
    mDrawableOff = typedArray.getDrawable(1);

    // The unpressed drawable becomes the resting background; the pressed one is only shown on
    // touch.
    if (mDrawableOff != null) {
      setBackgroundCustom(mDrawableOff);
    }
    
    typedArray.recycle();
  }
  
  /**
   * Uses TypefaceUtils to set the font.
   * @param newFontFileName the font to apply
   */
  public void setTypeface(String newFontFileName) {
    TypefaceUtils.setTypeface(this, newFontFileName);
  }
  
  /**
   * Enables automatic text size fitting through TextSizeResizer.
   */

  public void setTextSizeBestFitOptions(float minTextSizePx) {
    // Uses the button itself as the container and lets the resizer adjust both width and height.
    setTextSizeBestFitOptions(this, minTextSizePx, true, true);
  }

  @Override
  public void setTextSizeBestFitOptions(View parentContainer, float minTextSizePx, boolean adjustParentWidth, boolean adjustParentHeight) {
    // The resizer is created on first use and kept, so later calls only change its options.
    if (mTextResizer == null) {
      mTextResizer = new TextSizeResizer(this);
    }
    
    mTextResizer.setTextSizeBestFitOptions(parentContainer, minTextSizePx, adjustParentWidth, adjustParentHeight);

  }

  @Override
  public void disableTextSizeBestFit() {
    // Does nothing if fitting was never enabled.
    if (mTextResizer != null) {
      mTextResizer.disableTextSizeBestFit();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Runs after the superclass measure so the resizer sees the freshly measured size.
    if (mTextResizer != null) {
      mTextResizer.onTextViewMeasure();
    }
  }
}
