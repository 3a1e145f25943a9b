/*
 * Text field that shows a localized "unknown" placeholder instead of a null value and records in
 * known whether real text is shown, so callers can use isKnown to tell the placeholder from a real
 * value.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.UnknownTextTouchListener;

public class UnknownEditText extends EditText
{
  private boolean known = false;

  // Whether a real value, rather than the "unknown" placeholder, is shown
  public static boolean isKnown(UnknownEditText text)
  {
    return text.known;
  }

  public UnknownEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Only this two-argument constructor exists, so the field can only be built with attributes,
    // as layout inflation does.
    setOnTouchListener(new UnknownTextTouchListener(this));
  }

  /**
   * Overloads rather than overrides: calls whose argument has static type CharSequence go to
   * EditText and leave known unchanged.
   */
  public void setText(String text)
  {
    if (text == null)
    {
      this.known = false;
      setTextColor(-3355444);
      super.setText(getContext().getString(R.string.txt_unknown));
    }
    else
    {
      this.known = true;
      setTextColor(-16777216);
      super.setText(text);
    }
  }
}
