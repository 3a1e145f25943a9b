/*
 * Section title strip with a left and a right tab banner that carry the same text. init inflates
 * the layout, caches the two text views, themes both banners' backgrounds and starts with the left
 * tab showing. setType shows at most one banner at a time, while setText and setFont update both,
 * so switching tabs keeps the text and font.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.CellBackground;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SectionHeaderType;

public class SectionHeader extends RelativeLayout
{
  private TextView leftBannerText;
  private TextView rightBannerText;

  public SectionHeader(Context context)
  {
    super(context);
    init(context);
  }

  public SectionHeader(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public SectionHeader(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context)
  {
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wffwk_section_header, this);
    this.leftBannerText = ((TextView)findViewById(R.id.txt_left_banner));
    this.rightBannerText = ((TextView)findViewById(R.id.txt_right_banner));
    // Takes drawable state such as pressed from the parent view.
    setDuplicateParentStateEnabled(true);
    ConfirmDialogFragment.applyCellBackground(getContext(), this, R.id.left_banner, CellBackground.SectionHeaderTabBackgroundLeft, R.drawable.ex_section_header_tab_background);
    ConfirmDialogFragment.applyCellBackground(getContext(), this, R.id.right_banner, CellBackground.SectionHeaderTabBackgroundRight, R.drawable.ex_section_header_tab_background);
    // The left tab is the starting state until a caller picks another type.
    setType(SectionHeaderType.LeftTab);
  }

  public void setFont(Typeface typeface)
  {
    this.leftBannerText.setTypeface(typeface);
    this.rightBannerText.setTypeface(typeface);
  }

  public void setType(SectionHeaderType type)
  {
    // A type other than LeftTab or RightTab hides both banners.
    boolean rightTab = type == SectionHeaderType.RightTab;
    View rightBanner = findViewById(R.id.right_banner);
    if (rightBanner != null)
      rightBanner.setVisibility(rightTab ? 0 : 8);
    boolean leftTab = type == SectionHeaderType.LeftTab;
    View leftBanner = findViewById(R.id.left_banner);
    if (leftBanner != null)
      leftBanner.setVisibility(leftTab ? 0 : 8);
  }

  public void setText(CharSequence text)
  {
    // Looks the views up again rather than using the cached fields, and skips any that the layout
    // lacks.
    View leftView = findViewById(R.id.txt_left_banner);
    if (leftView != null)
      ((TextView)leftView).setText(text);
    View rightView = findViewById(R.id.txt_right_banner);
    if (rightView != null)
      ((TextView)rightView).setText(text);
  }
}
