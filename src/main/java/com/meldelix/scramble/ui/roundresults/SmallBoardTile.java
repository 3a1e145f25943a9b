/*
 * One letter tile of the small results board that shows a letter and switches between a
 * highlighted look and an off look. The constructors inflate the tile layout and cache the font
 * sizes, both text colours and the background view. setText picks the font size for the letter,
 * and setTileFontColor applies either a highlight background, with a separate start-of-word
 * variant, or the off background and colour. The off setters only store values, which take effect
 * on the next setTileFontColor(false, ...) call.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class SmallBoardTile extends LinearLayout{
  
  private TextView mText;
  private int mQuFontSize;
  private int mNonQuFontSize;
  private int mColourOn;
  private int mColourOff;
  private LinearLayout mBgImage;
  
  
  
  private int mTileOffDrawableId;

  public SmallBoardTile(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }
  
  public SmallBoardTile(Context context) {
    super(context);
    initialize();
  }
  
  private void initialize() {
    LayoutInflater inflater = (LayoutInflater)
        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.round_details_game_board_text, this);

    mText = (TextView) findViewById(R.id.round_details_text);
    mQuFontSize = getResources().getDimensionPixelSize(R.dimen.round_results_small_board_textsize_qu);
    mNonQuFontSize = getResources().getDimensionPixelSize(R.dimen.round_results_small_board_textsize);
    mColourOn = getContext().getResources().getColor(R.color.mini_game_board_tile_on_text);
    mColourOff = getContext().getResources().getColor(R.color.mini_game_board_tile_off_text);
    mBgImage = (LinearLayout) findViewById(R.id.round_details_tile_image);
    
    mTileOffDrawableId = R.drawable.results_word_breakdown_smallboard_empty;
  }
  
  public void setText(String text) {
    // The match is exact and case-sensitive, so only "Qu" gets the Qu size, and text must not be
    // null.
    mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.equals("Qu") ? mQuFontSize : mNonQuFontSize);
    mText.setText(text);
  }
  
  public void setTileFontColor(boolean on, boolean startOfWord){
    if(on){
      mText.setTextColor(mColourOn);
      if(startOfWord){
        mBgImage.setBackgroundResource(R.drawable.results_word_breakdown_smallboard_highlight_start);
      } else {
        mBgImage.setBackgroundResource(R.drawable.results_word_breakdown_smallboard_highlight);
      }
    }
    else{
      mText.setTextColor(mColourOff);
      mBgImage.setBackgroundResource(mTileOffDrawableId);
    }
  }

  /**
   * This only stores the id, and the background changes the next time the tile is turned off.
   */
  public void setTileOffDrawable(int drawableId) {
    mTileOffDrawableId = drawableId;
  }

  /**
   * The colour is resolved now and applied the next time the tile is turned off.
   */
  public void setOffTextColor(int colorResId){
    mColourOff = getContext().getResources().getColor(colorResId);
  }
  
}
