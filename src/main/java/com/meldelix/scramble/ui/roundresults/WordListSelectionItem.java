/*
 * Shows one list row holding a word and the two players' scores for it, inflated from
 * round_details_item. setWord writes the word in upper case, shows the scores with "-" for any
 * score that is not positive, and colors the three texts by which players found the word.
 * setNoSecondRound hides the player-two column, and clear blanks the texts.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.game.RoundWord.GuessedState;
import com.meldelix.scramble.paid.R;

import java.util.Locale;

public class WordListSelectionItem extends LinearLayout {

    protected TextView mWordView; 
    protected TextView mPlayer1ScoreView;
    private TextView mPlayer2ScoreView;

    protected int mScrollerFontSize;
    
    /**
     * Protected, so outside this package and its subclasses the row is built through
     * WordListAdapter.
     */
    protected WordListSelectionItem(Context context) {
        super(context);

        initialize();
    }

    protected void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.round_details_item, this);

        mWordView = (TextView) findViewById(R.id.the_word);
        mPlayer1ScoreView = (TextView) findViewById(R.id.your_score);
        mPlayer2ScoreView = (TextView) findViewById(R.id.their_score);
        
        mScrollerFontSize = (int) getResources().getDimension(
                R.dimen.round_results_scroller_fontsize);
    }

    public void setNoSecondRound(boolean noSecondRound) {
        if (noSecondRound) {
            // INVISIBLE rather than GONE keeps the column's width, so rows with and without a
            // second round stay aligned.
            mPlayer2ScoreView.setVisibility(View.INVISIBLE);
        } else {
            mPlayer2ScoreView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setWord(String word, GuessedState state, int player1Score, int player2Score) {
        // Locale.US keeps upper-casing the same on every device locale, for example for the dotted
        // and dotless i. A null word throws here.
        mWordView.setText(word.toUpperCase(Locale.US));
        // 0 and -1 both show "-"; 12 shows "12".
        mPlayer1ScoreView.setText(player1Score > 0 ? String.valueOf(player1Score) : "-");
        mPlayer2ScoreView.setText(player2Score > 0 ? String.valueOf(player2Score) : "-");
        
        Resources r = getResources();
        int overlapColor = r.getColor(R.color.both_found_item);
        int neitherColor = r.getColor(R.color.neither_found_item);
        // Both colors all three texts the same. A single finder colors the word and that player's
        // score, and the other score gets the neither color; any other state, including null,
        // colors everything with the neither color.
        if (state == GuessedState.Both) {    
            mWordView.setTextColor(overlapColor);
            mPlayer1ScoreView.setTextColor(overlapColor);
            mPlayer2ScoreView.setTextColor(overlapColor);
        } else if (state == GuessedState.Player1 ) {
            int player1Color = r.getColor(R.color.player1_item);
            mWordView.setTextColor(player1Color);
            mPlayer1ScoreView.setTextColor(player1Color);
            mPlayer2ScoreView.setTextColor(neitherColor);
        } else if (state == GuessedState.Player2 ) {
            int player2Color = r.getColor(R.color.player2_item);
            mWordView.setTextColor(player2Color);
            mPlayer1ScoreView.setTextColor(neitherColor);
            mPlayer2ScoreView.setTextColor(player2Color);
        } else {
            mWordView.setTextColor(neitherColor);
            mPlayer1ScoreView.setTextColor(neitherColor);
            mPlayer2ScoreView.setTextColor(neitherColor);
        }
    }

    /**
     * Blanks only the text; colors and the player-two visibility stay as they were.
     */
    public void clear() 
    {
        mPlayer2ScoreView.setText("");
        mWordView.setText("");
        mPlayer1ScoreView.setText("");
    }
}
