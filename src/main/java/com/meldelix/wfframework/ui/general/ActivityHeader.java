/*
 * Themed title bar: init inflates its layout into this view, caches the right button, progress bar
 * and logo, and applies theme-keyed background and logo images. The setters switch each part
 * between shown and hidden and pass a click listener through to the right button.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.HeaderThemeKey;
import com.meldelix.scramble.paid.R;

public class ActivityHeader extends RelativeLayout
{
  private ImageButton rightButton;
  private ImageView logo;
  private ProgressBar progressBar;

  public ActivityHeader(Context context)
  {
    super(context);
    init(context);
  }

  public ActivityHeader(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public ActivityHeader(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context)
  {
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wffwk_activity_header, this);
    // Lets the header take drawable state such as pressed from its parent.
    setDuplicateParentStateEnabled(true);
    this.progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    this.rightButton = ((ImageButton)findViewById(R.id.header_button_right));
    this.logo = ((ImageView)findViewById(R.id.header_logo));
    ConfirmDialogFragment.applyHeaderBackground(getContext(), this, R.id.header_background, HeaderThemeKey.ActivityHeaderBarBackground, R.drawable.ex_header_bar_background);
    ConfirmDialogFragment.applyHeaderImage(getContext(), this, R.id.header_logo, HeaderThemeKey.ActivityHeaderBarLogo, R.drawable.ex_header_bar_logo);
  }

  public void setRightBarButtonVisible(boolean visible)
  {
    // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no layout space.
    this.rightButton.setVisibility(visible ? 0 : 8);
  }

  public void setActivityIndicatorVisible(boolean visible)
  {
    // Same visibility values as the right button; hiding the bar removes it from the layout.
    this.progressBar.setVisibility(visible ? 0 : 8);
  }

  public void setOnRightBarButtonClickListener(View.OnClickListener listener)
  {
    // Passing null removes the listener.
    this.rightButton.setOnClickListener(listener);
  }

  public void setLogoVisible(boolean visible)
  {
    this.logo.setVisibility(visible ? 0 : 8);
  }
}
