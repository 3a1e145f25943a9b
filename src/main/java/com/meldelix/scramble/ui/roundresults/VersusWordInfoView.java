/*
 * Shows the score breakdown of one selected word: the word, its letter points, a word-length
 * bonus, a multiplier bonus and a total. Every constructor inflates the layout and caches the
 * views and label strings through initialize, so the view works whether it is built in code or
 * from XML. setCurrentWord fills the rows, and a null word blanks them all. The second and third
 * rows are shared: the length bonus takes the second row when it is present and the multiplier
 * then goes in the third; with no length bonus, the multiplier moves up into the second row.
 */
package com.meldelix.scramble.ui.roundresults;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

public class VersusWordInfoView extends LinearLayout {
    private TextView mWordText;
    /**
     * First row shows letter points, second row shows the length bonus or the multiplier, third
     * row shows only the multiplier.
     */
    private TextView mFirstPointsText;
    private TextView mSecondPointsText;
    private TextView mThirdPointsText;
    private TextView mTotalText;
    private TextView mTotalTextValue;

    private TextView mFirstPointsValue;
    private TextView mSecondPointsValue;
    private TextView mThirdPointsValue;
    /**
     * Loaded once in initialize so that setCurrentWord does not look up resources on every call
     * for these labels.
     */
    private String mLetterPointsOneString;
    private String mLetterPointsString;
    private String mWordLengthString;
    /**
     * Hidden when no word is shown, visible otherwise.
     */
    private View mDivider2;

    public VersusWordInfoView(Context context) {
        super(context);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VersusWordInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public VersusWordInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    private void initialize() {
          
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.round_details_word_score, this);

        mWordText = (TextView) findViewById(R.id.round_recap_word);
        mFirstPointsText = (TextView) findViewById(R.id.round_recap_word_letter_points);
        mTotalText = (TextView) findViewById(R.id.round_recap_word_points);
        mTotalTextValue = (TextView) findViewById(R.id.round_recap_word_points_value);
        mThirdPointsText = (TextView) findViewById(R.id.round_recap_word_length);
        mSecondPointsText = (TextView) findViewById(R.id.round_recap_word_bonus_points);

        mFirstPointsValue = (TextView) findViewById(R.id.round_recap_word_letter_points_value);
        mThirdPointsValue = (TextView) findViewById(R.id.round_recap_word_length_value);
        mSecondPointsValue = (TextView) findViewById(R.id.round_recap_word_bonus_points_value);

        mLetterPointsOneString = getContext().getString(R.string.letter_points_one); 
        mLetterPointsString = getContext().getString(R.string.letter_points);
        mWordLengthString = getContext().getString(R.string.word_length);

        mDivider2 = findViewById(R.id.word_score_divider2);
    }
    
    @SuppressLint("DefaultLocale")
    public void setCurrentWord(String word, int letterPtValue, int wordLengthValue, int totalValue,
            int bonusValue, String bonusType) {
        
        // With no word, every text is blanked (including the total label) and the divider is
        // hidden, but the visibility of the rows is left as it was.
        if (word == null) 
        {
            mThirdPointsText.setText("");
            mWordText.setText("");
            mFirstPointsText.setText("");
            mSecondPointsText.setText("");
            mFirstPointsValue.setText("");
            mSecondPointsValue.setText("");
            mThirdPointsValue.setText("");
            mTotalTextValue.setText("");
            mTotalText.setText("");   
            mDivider2.setVisibility(View.INVISIBLE);
            return;
        }
        
        mTotalText.setText(getContext().getString(R.string.round_total));
        mDivider2.setVisibility(View.VISIBLE);
        // Zero or a negative length bonus hides the second row; it may be shown again below by the
        // multiplier branch.
        if (wordLengthValue > 0) { 
            mSecondPointsText.setText(mWordLengthString);
            
            mSecondPointsValue.setText(getContext().getString(R.string.bonus_value, wordLengthValue));
            mSecondPointsText.setVisibility(View.VISIBLE);
            mSecondPointsValue.setVisibility(View.VISIBLE);
            
        } else { // no word length, hide
            mSecondPointsText.setVisibility(View.INVISIBLE);
            mSecondPointsValue.setVisibility(View.INVISIBLE);
        }
        
        // A multiplier is shown only when bonusType is non-null and bonusValue is not -1, 0 or 1.
        // For example, length 5 with bonus 2 puts the length in row two and the multiplier in row
        // three; length 0 with bonus 2 puts the multiplier in row two.
        if (bonusValue != -1 && bonusType != null && bonusValue != 1 && bonusValue != 0) {
            
            if(wordLengthValue > 0) {
                mThirdPointsText.setText(bonusType);
                mThirdPointsValue.setText(getContext().getString(R.string.bonus_multiplier, bonusValue));
                
                mThirdPointsText.setVisibility(View.VISIBLE);
                mThirdPointsValue.setVisibility(View.VISIBLE);    
            } else {
                mThirdPointsText.setVisibility(View.INVISIBLE);
                mThirdPointsValue.setVisibility(View.INVISIBLE);
                
                mSecondPointsText.setText(bonusType);
                mSecondPointsValue.setText(getContext().getString(R.string.bonus_multiplier, bonusValue));
                mSecondPointsText.setVisibility(View.VISIBLE);
                mSecondPointsValue.setVisibility(View.VISIBLE);
                
            } 
            
        } else { // no bonus, hide
            mThirdPointsText.setVisibility(View.INVISIBLE);
            mThirdPointsValue.setVisibility(View.INVISIBLE);
        }
        
        mWordText.setText(word);
        
        // A value of 1 gets the singular label, and any value other than -1, including 0, gets the
        // plural label.
        if(letterPtValue == 1) {
            mFirstPointsText.setText(mLetterPointsOneString);
            mFirstPointsValue.setText(String.valueOf(letterPtValue));
        } else if(letterPtValue != -1) { // -1 leaves the letter points unchanged
            mFirstPointsText.setText(mLetterPointsString);
            mFirstPointsValue.setText(String.valueOf(letterPtValue));
        }
        
        // The total is always written, even when it is 0 or negative.
        mTotalTextValue.setText(String.valueOf(totalValue));
    }
    
    public void setDividerColor(int c) {
        mDivider2.setBackgroundColor(c);
    } 
    /**
     * Changes the color of the word text
     * @param color color of text
     */
    public void setWordTextColor(int color) {
        mWordText.setTextColor(color);
    }

}
