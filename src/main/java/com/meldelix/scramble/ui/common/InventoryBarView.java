/*
 * Inflates a bar showing token, ticket, mega freeze and mega inspire counts plus an optional
 * store-tab description. Callers push preformatted strings through the setters, which only set
 * text, so formatting stays with the caller.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class InventoryBarView extends FrameLayout {

  private TextView mTokenCounter;
  private TextView mTicketCounter;
  private TextView mMegaFreezeCounter;
  private TextView mMegaInspireCounter;
  private View mDivider;
  private TextView mStoreTabDescription;
  
  public InventoryBarView(Context context) {
    super(context);
    initialize(context);
  }

  public InventoryBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public InventoryBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  /**
   * Looks up every child once after inflating, and the setters reuse these references.
   */
  private void initialize(Context ctx) {
    LayoutInflater.from(ctx).inflate(R.layout.inventory_bar_view, this);
    mTokenCounter = (TextView) findViewById(R.id.token_counter);
    mTicketCounter = (TextView) findViewById(R.id.ticket_counter);
    mMegaFreezeCounter = (TextView) findViewById(R.id.mega_freeze_counter);
    mMegaInspireCounter = (TextView) findViewById(R.id.mega_inspire_counter);
    mDivider = findViewById(R.id.inventory_bar_view_divider);
    mStoreTabDescription = (TextView) findViewById(R.id.store_tab_description);
  }
  
  public void setTokenCounterValue(String value) {
    mTokenCounter.setText(value);
  }
  
  public void setTicketCounterValue(String value) {
    mTicketCounter.setText(value);
  }
  
  public void setMegaFreezeCounterValue(String value) {
    mMegaFreezeCounter.setText(value);
  }
  
  public void setMegaInspireCounterValue(String value) {
    mMegaInspireCounter.setText(value);
  }

  /* Set or clear the text in the tab description area depending on whether it is empty */
  public void setStoreTabDescription(String description) {
    // Divider and description share one visibility, so the divider never shows without text; null
    // and "" both hide them.
    int visibility = TextUtils.isEmpty(description) ? GONE : VISIBLE;
    mDivider.setVisibility(visibility);
    mStoreTabDescription.setVisibility(visibility);
    // The description is parsed as HTML, so tags in it render as styling rather than literal text.
    mStoreTabDescription.setText(TextUtils.isEmpty(description) ? null : Html.fromHtml(description));
  }
  
}
