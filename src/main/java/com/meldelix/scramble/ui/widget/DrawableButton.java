/*
 * A compound button that inflates a layout holding an image and a text label into this
 * RelativeLayout, with an optional gap to the right of the image, and that shows pressed,
 * unpressed and disabled background drawables. setup reads the attributes into fields and then
 * calls inflateView, which applies them to the inflated children, so the fields must be set before
 * inflation. onTouchEvent swaps the pressed and unpressed backgrounds during a gesture, and
 * setEnabled switches to the disabled background or back.
 */
package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;

public class DrawableButton extends RelativeLayout {

  protected String mTextString;
  protected Drawable mDrawableOn;
  protected Drawable mDrawableOff;
  protected Drawable mDrawableDisabled;
  /**
   * Buffer for getHitRect; every constructor allocates it.
   */
  protected Rect mHitRect;

  private static final float HIT_RECT_OFFSET = 18.0f;

  /**
   * Marks that the unpressed background is already shown in this gesture.
   */
  private boolean isOff = false;

  /**
   * Layout resource inflated into this view; it must contain views with the drawable_button_text
   * and drawable_button_image ids.
   */
  public int mLayout;
  private Drawable mImageDrawable;
  private float mSpacing = 0;

  private ImageView mImageView;
  private TextView mTextView;

  boolean mUseBestFit;

  private View mView;

  public DrawableButton(Context context) {
    super(context);
    mHitRect = new Rect();
  }

  public DrawableButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    mHitRect = new Rect();

    setup(context, attrs);
  }

  public DrawableButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mHitRect = new Rect();

    setup(context, attrs);
  }
  
  /**
   * Adds the top offsets of the image, of its LinearLayout parent and of this view, so 5 + 10 +
   * 200 gives 215. The image's parent must be a LinearLayout or the cast fails.
   */
  public int getImageTop() {
    final LinearLayout llTeamNames = ((LinearLayout)mImageView.getParent());
    return llTeamNames.getTop()+mImageView.getTop()+this.getTop();
  }

  public int getImageLeft() {
    final LinearLayout llTeamNames = ((LinearLayout)mImageView.getParent());
    return llTeamNames.getLeft()+mImageView.getLeft()+this.getLeft();
  }

  protected void setup(Context context, AttributeSet attrs) {
    TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton);

    // Without the layout attribute, the default drawable_button layout is used.
    mLayout = styles.getResourceId(2, R.layout.drawable_button);

    // Returning early still inflates the layout, using the default values.
    if (context == null || attrs == null) {
      styles.recycle();
      inflateView();
      return;
    }

    mImageDrawable = styles.getDrawable(0);
    mTextString = styles.getString(1);

    // Spacing stays 0 unless it is set; it becomes the image's right margin.
    if (styles.hasValue(3))
      mSpacing = styles.getDimension(3, 0);

    mUseBestFit = styles.getBoolean(4, false);
    styles.recycle();

    // Indices 0 to 2 are the pressed, unpressed and disabled drawables, from the same styleable
    // that Button reads.
    styles = context.obtainStyledAttributes(attrs, R.styleable.OffsetButtonDrawables);
    mDrawableOn = styles.getDrawable(0);
    mDrawableOff = styles.getDrawable(1);
    mDrawableDisabled = styles.getDrawable(2);
    styles.recycle();

    inflateView();
  }

  public void inflateView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Because the layout is attached to this view, inflate returns this view itself, and the
    // lookups below search its new children.
    mView = inflater.inflate(mLayout, this);

    mTextView = (TextView) mView.findViewById(R.id.drawable_button_text);
    mImageView = (ImageView) mView.findViewById(R.id.drawable_button_image);

    if (mImageDrawable != null) {
      mImageView.setImageDrawable(mImageDrawable);
    }

    mTextView.setText(mTextString);

    // Fitting uses the current text size as the minimum and may widen the label but not make it
    // taller.
    if (mUseBestFit) {
      mTextView.setTextSizeBestFitOptions(mTextView, mTextView.getTextSize(), true, false);
    }

    // The image's layout params must be LinearLayout ones; only the right margin is replaced, with
    // the spacing truncated to whole pixels.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
    params.setMargins(params.leftMargin, params.topMargin, (int) mSpacing, params.bottomMargin);

    mImageView.setLayoutParams(params);

    // Sets the resting background; the pressed look waits for a touch.
    if (mDrawableOff != null)
      setBackgroundDrawable(mDrawableOff);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // A disabled view, or one lacking either drawable, skips the swap, but the event still reaches
    // the superclass.
    if (isEnabled() && (mDrawableOn != null) && (mDrawableOff != null)) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        setBackgroundDrawable(mDrawableOn);
        isOff = false;
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (!isOff) {
          setBackgroundDrawable(mDrawableOff);
          isOff = true;
        }
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        // Do the hit rectangle stuff and turn off the button if needed
        if (!isOff) {
          getHitRect(mHitRect);

          float x = event.getX();
          float y = event.getY();

          // With the 18 px slop, a move on an 80-pixel-wide view stays pressed up to x=98.
          if (x < -HIT_RECT_OFFSET || y < -HIT_RECT_OFFSET || x > mHitRect.width() + HIT_RECT_OFFSET
              || y > mHitRect.height() + HIT_RECT_OFFSET) {
            setBackgroundDrawable(mDrawableOff);
            isOff = true;
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        if (!isOff) {
          setBackgroundDrawable(mDrawableOff);
          isOff = true;
        }
      }

    }

    return super.onTouchEvent(event);
  }

  @Override
  public void setEnabled(boolean enabled) {

    super.setEnabled(enabled);

    // Re-enabling always resets to the unpressed look; disabling shows the disabled drawable if
    // there is one and otherwise keeps the current background.
    if (enabled) {
      if (mDrawableOff != null) {
        setBackgroundDrawable(mDrawableOff);
        isOff = true;
      }
    } else {
      if (mDrawableDisabled != null) {
        setBackgroundDrawable(mDrawableDisabled);
      }
    }
  }

  public void setText(String text) {
    mTextView.setText(text);
  }

  public void setLeftDrawable(Drawable drawable) {
    mImageView.setImageDrawable(drawable);

    // Hide the view if we have no drawable.
    mImageView.setVisibility((drawable == null) ? View.GONE : View.VISIBLE);
  }

  public TextView getTextView() {
    return mTextView;
  }

}
