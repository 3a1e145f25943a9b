/*
 * Supplies list rows for a round's words from one of two RoundWord lists: found words only (the
 * default) or all words. getCount and getWordAtIndex both read mFoundOnlyWords, so the flag
 * decides which list backs every position. getView reuses or creates a WordListSelectionItem,
 * fills it with the word and each player's total score, and applies the no-second-round flag to
 * every row it returns.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.scramble.game.RoundWord;
import com.meldelix.scramble.game.RoundWord.GuessedState;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends BaseAdapter {

    /**
     * Setters store the caller's lists by reference, so later changes the caller makes to them
     * show through here.
     */
    private List<RoundWord> mBoardWordsFound;
    private List<RoundWord> mBoardWordsAll;

    private boolean mFoundOnlyWords;
    /**
     * Set through setNoSecondRound; when true, every row hides the player-two score column.
     */
    private boolean mNoSecondMove;        

    protected final Context mContext;

    public WordListAdapter(Context context) {

        mNoSecondMove = false;
        mFoundOnlyWords = true;
        this.mBoardWordsAll = new ArrayList<RoundWord>();
        this.mBoardWordsFound = new ArrayList<RoundWord>();
        // Keeping the application context instead of the one passed in stops the adapter from
        // holding on to an activity.
        this.mContext = context.getApplicationContext();
    }

    public void setBoardWordsFound(List<RoundWord> boardWordsFound) {
        this.mBoardWordsFound = boardWordsFound;
    }

    public void setFoundOnlyWords(boolean foundWords) {
        this.mFoundOnlyWords = foundWords;
    }

    public void setBoardWordsAll(List<RoundWord> boardWordsAll) {
        this.mBoardWordsAll = boardWordsAll;
    }
    
    public void setNoSecondRound (boolean noSecondRound) {
        mNoSecondMove = noSecondRound; 
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for a position past the end of the active list; a negative position still
     * reaches List.get.
     */
    public RoundWord getWordAtIndex(int position) {
        RoundWord word = null;
        if (mFoundOnlyWords) {
            if (position < mBoardWordsFound.size()) {
                word = mBoardWordsFound.get(position);
            }
        } else {
            if (position < mBoardWordsAll.size()) {
                word = mBoardWordsAll.get(position);
            }
        }
        
        return word;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        WordListSelectionItem item;
        if (convertView == null) {
            item = new WordListSelectionItem(mContext);
        } else {
            // The cast relies on recycled views having come from this method, which only ever
            // returns WordListSelectionItem.
            item = (WordListSelectionItem) convertView;
        }

        RoundWord roundWord = getWordAtIndex(position);

        if (roundWord != null) {

            // -1 marks a player with no board word for this entry; the row shows "-" for any score
            // of 0 or below.
            int player1Score = -1;
            if (roundWord.mPlayer1BoardWord != null) {
                player1Score = roundWord.mPlayer1BoardWord.mWordScore.getTotalScore();
            }

            int player2Score = -1;
            if (roundWord.mPlayer2BoardWord != null) {
                player2Score = roundWord.mPlayer2BoardWord.mWordScore.getTotalScore();
            }

            item.setWord(roundWord.mBoardWord.mWord, roundWord.mGuessedState, player1Score,
                    player2Score);
        } else {
            // Fills a blank row with neither-found colors when there is no word at this position.
            item.setWord("", GuessedState.Neither, -1, -1);
        }
        
        // Set on every call, because a recycled row may still carry the flag from its earlier use.
        if (mNoSecondMove) {
            item.setNoSecondRound(true);
        } else {
            item.setNoSecondRound(false);
        }
        return item;
    }

    @Override
    public int getCount() {
        return mFoundOnlyWords ? mBoardWordsFound.size() : mBoardWordsAll.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use getWordAtIndex to get a row's RoundWord.
        return null;
    }

}
