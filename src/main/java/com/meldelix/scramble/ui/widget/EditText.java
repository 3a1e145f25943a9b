/*
 * A text field that applies a custom font from attributes and can shrink its text size so the hint
 * fits the field's width while the field is empty. Turning the feature on stores the starting
 * size, adds a watcher that restores that size whenever the text is emptied, and asks for a
 * layout. Each measure pass with empty text then runs the size search. Setting a password input
 * type keeps the current typeface.
 */
package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meldelix.scramble.ui.widget.util.TypefaceUtils;
import com.meldelix.toybox.utils.ThreadUtils;

public class EditText extends android.widget.EditText {

  /**
   * Largest size the search tries, and the size restored when fitting stops or the text is
   * cleared.
   */
  protected float mOriginalTextSizePx = 0.0f;
  protected boolean mIsResizingHintTextSize = false;

  public EditText(Context context) {
    super(context);
  }

  public EditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!isInEditMode()) {
      TypefaceUtils.setTypeface(this, attrs);
    }
  }

  public EditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (!isInEditMode()) {
      TypefaceUtils.setTypeface(this, attrs);
    }
  }

  /**
   * Uses TypefaceUtils to set the font.
   * @param newFontFileName the font to apply
   */
  public void setTypeface(String newFontFileName) {
    TypefaceUtils.setTypeface(this, newFontFileName);
  }

  public void setHintTextSizeBestFitOptions(float textSizePx) {
    mOriginalTextSizePx = textSizePx;
    mIsResizingHintTextSize = true;
    setEllipsize(null);

    // Adding the watcher and asking for a new layout are handed to ThreadUtils.runOnUiThread; the
    // measure pass that follows runs the fit.
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        addTextChangedListener(mHintResizeTextWatcher);
        //try to trigger a layout pass
        requestLayout();
        invalidate();
      }
    });

  }

  public void disableHintTextSizeBestFit() {
    mIsResizingHintTextSize = false;
    removeTextChangedListener(mHintResizeTextWatcher);
    // Puts back the size given to setHintTextSizeBestFitOptions, which is 0 if that was never
    // called.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSizePx);
  }

  protected TextWatcher mHintResizeTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Only the emptied case is handled: typed text keeps whatever size was last set, and the
      // next measure with an empty field fits the hint again.
      if (TextUtils.isEmpty(s)) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSizePx);
      }
    }
  };

  protected void adjustHintTextSizeToBestFit() {
    // The search starts at half the original size and narrows the range between what fits and what
    // does not. With an original size of 40 and a hint that fits up to 27 px: 20 fits, 30 fails so
    // max becomes 29, 25 fits, 27 fits, 28 fails so max becomes 27, and the loop stops with 27.
    int max = (int) mOriginalTextSizePx;
    int min = max / 2;

    final String hint = getHint().toString();

    int direction = 0;
    int perfect = 0;

    Rect availableSpace = new Rect(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop()
        - getPaddingBottom());

    Rect hintBounds = new Rect();

    do {
      if (direction > 0) {
        min = min + Math.max((max - min) / 2, 1);
      } else if (direction < 0) {
        min = min - Math.max((min - perfect) / 2, 1);
      }

      setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
      getPaint().getTextBounds(hint, 0, hint.length(), hintBounds);

      // Only width is compared; the available height is not checked.
      if (isRectangleSizeWithinHorizontalBounds(hintBounds, availableSpace)) {
        direction = 1;
        perfect = Math.max(min, perfect);
      } else {
        direction = -1;
        final int safeMax = Math.min(min - 1, max);
        max = safeMax;
      }

      // The loop ends once the largest fitting size reaches the upper bound.
      if (perfect >= max) {
        direction = 0; // Found the perfect size (largest that fits)
      }

    } while (direction != 0);

    setTextSize(TypedValue.COMPLEX_UNIT_PX, perfect); // Take the perfect size as best fit
  }

  protected static boolean isRectangleSizeWithinHorizontalBounds(final Rect rectangleBounds, final Rect bounds) {
    return rectangleBounds.width() <= bounds.width();
  }

  @Override
  protected void onMeasure(final int width, final int height) {
    super.onMeasure(width, height);

    // Fitting runs only while the field is empty, which is when the hint is drawn.
    if (mIsResizingHintTextSize && TextUtils.isEmpty(getEditableText())) {
      adjustHintTextSizeToBestFit();
    }
  }

  // Keeps the current typeface when a password input type is set.
  @Override
  public void setInputType(int type) {
    // The framework swaps in a monospace face for password input, so the typeface is saved before
    // and restored after; the mask test also matches other variations whose bits include the
    // password bits.
    if ((type & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
      Typeface typeface = this.getTypeface();
      super.setInputType(type);
      this.setTypeface(typeface);
    } else {
      super.setInputType(type);
    }

  }

}
