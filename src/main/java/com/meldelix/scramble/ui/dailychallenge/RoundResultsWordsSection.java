/*
 * Shows the words of one game round as a scrolling list, next to a small board that traces the
 * selected word and a panel with that word's score, and switches between found-only and all words.
 * refreshContent splits the round's words into two lists, builds a fresh adapter and resets the
 * selection to the first row. It then calls refreshWord, which reads the selected word's path and
 * scores. The list reports scrolling back through notifyChange. mCurrentSelectedIndex and
 * mFoundOnlyWords are the shared state every word getter reads. onFinishInflate must bind the
 * views before refreshContent or any animation method runs.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.RoundWord;
import com.meldelix.scramble.game.RoundWord.GuessedState;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.roundresults.CenterLockedListView;
import com.meldelix.scramble.ui.roundresults.CenterLockedListView.CenterLockedListViewListener;
import com.meldelix.scramble.ui.roundresults.SmallBoardView;
import com.meldelix.scramble.ui.roundresults.VersusWordInfoView;
import com.meldelix.scramble.ui.roundresults.WordListAdapter;
import com.meldelix.scramble.ui.roundresults.WordListSelectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoundResultsWordsSection extends LinearLayout implements View.OnClickListener, CenterLockedListViewListener
{
	/**
	 * Given in dp and converted to pixels for the device density in isListNotSmall; it is static
	 * and not final, so a change affects every instance.
	 */
	protected static int WORDLIST_HEIGHT_THRESHOLD_TO_EXPAND = 300;
	/**
	 * Duration in milliseconds, shared by the tab slide and the word list slide.
	 */
	private static final long ANIMATION_DURATION_TRANSLATE_TAB = 1000;
	private TextView mWordsFoundToggle;
	private TextView mWordsAllToggle;
	private VersusWordInfoView mWordScore;
	private WordListAdapter mRoundDetailsAdapter;
	private SmallBoardView mGameBoard;
	private CenterLockedListView mWordList;
	/**
	 * Holds every word of the round; mBoardWordsFound holds only words at least one player
	 * guessed, and each list holds a single null when it would be empty.
	 */
	private List<RoundWord> mBoardWordsAll = new ArrayList<RoundWord>();
	private List<RoundWord> mBoardWordsFound = new ArrayList<RoundWord>();
	private List<String> mBoardLetters;
	/**
	 * Stays -1 until the first refreshData; a word guessed by both players counts toward both
	 * totals, so their sum can exceed the found list size.
	 */
	private int mBoardWordsPlayer1Count = -1, mBoardWordsPlayer2Count = -1;
	private int mRoundId = 0;
	/**
	 * Index into whichever list mFoundOnlyWords selects; it is reset to 0 on every tab switch and
	 * refresh.
	 */
	private int mCurrentSelectedIndex = 0;

	private String mDoubleWordString;
	private String mTripleWordString;

	private boolean mFoundOnlyWords = true;

	private View mCenterLockedView;

	public RoundResultsWordsSection(Context context)
	{
		super(context);
	}

	public RoundResultsWordsSection(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RoundResultsWordsSection(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mWordsFoundToggle = (TextView) findViewById(R.id.words_found_button);
		mWordsAllToggle = (TextView) findViewById(R.id.words_all_button);
		mWordsFoundToggle.setOnClickListener(this);
		mWordsAllToggle.setOnClickListener(this);

		mCenterLockedView = findViewById(R.id.center_locked);
		mWordList = (CenterLockedListView) findViewById(R.id.summary_word_list);

		mWordScore = (VersusWordInfoView) findViewById(R.id.round_details_word_score);
		mGameBoard = (SmallBoardView) findViewById(R.id.round_details_game_board);
		// Initialize the possible bonus text
        mDoubleWordString = getContext().getString(R.string.double_word);
	    mTripleWordString = getContext().getString(R.string.triple_word);

		// Colours the tabs for the initial found-only state before any data arrives.
		updateToggleButtonStyles();
	}

	/**
	 * Rebuilds both lists and counts from scratch. Example: Neither, Player1, Both gives an all
	 * list of 3, a found list of 2, player 1 count 2 and player 2 count 1. Any state other than
	 * the four handled is left out of both lists.
	 */
	private void refreshData(List<RoundWord> wordsForRound)
	{
		mBoardWordsAll.clear();
		mBoardWordsFound.clear();
		mBoardWordsPlayer1Count = 0;
		mBoardWordsPlayer2Count = 0;

		int size = wordsForRound == null ? 0 : wordsForRound.size();
		for(int i = 0; i < size; i++)
		{
			RoundWord word = wordsForRound.get(i);
			if(word.mGuessedState == GuessedState.Neither)
			{
				mBoardWordsAll.add(word);
				continue;
			}
			else if(word.mGuessedState == GuessedState.Player1)
			{
				mBoardWordsFound.add(word);
				mBoardWordsAll.add(word);
				mBoardWordsPlayer1Count++;
			}
			else if(word.mGuessedState == GuessedState.Player2)
			{
				mBoardWordsFound.add(word);
				mBoardWordsAll.add(word);
				mBoardWordsPlayer2Count++;
			}
			else if(word.mGuessedState == GuessedState.Both)
			{
				mBoardWordsFound.add(word);
				mBoardWordsAll.add(word);
				mBoardWordsPlayer1Count++;
				mBoardWordsPlayer2Count++;
			}
		}

		// Add null as the sentinel for no words
		if(mBoardWordsFound.size() == 0)
		{
			// getCurrentBoardWord treats this null as no word, so the board shows no path and the
			// score getters return -1 instead of failing on an empty list.
			mBoardWordsFound.add(null);
		}
		if(mBoardWordsAll.size() == 0)
		{
			mBoardWordsAll.add(null);
		}
	}

	/**
	 * Stores the round index for the analytics label. A null manager shows an empty round with no
	 * board letters.
	 */
	public void refreshContent(GameManager manager, int roundIndex)
	{
		mRoundId = roundIndex;
		if (manager != null) {
			refreshContent(manager.getWordsForRound(roundIndex), manager.getGameBoard(roundIndex));
		} else {
			refreshContent(new ArrayList<RoundWord>(), null);
		}
	}

	/**
	 * refreshData must run before the adapter is built so it gets the new lists. A new adapter and
	 * listener are installed on every call.
	 */
	public void refreshContent(List<RoundWord> wordsForRound, GameBoard gameBoard)
	{
		refreshData(wordsForRound);

		// Board tile letters
		mBoardLetters = new ArrayList<String>();
		// With no board the letter list stays empty and the small board is set up with no letters.
		if(gameBoard != null)
		{
			for(BoardTile boardTile : gameBoard.mTiles)
			{
				mBoardLetters.add(boardTile.mScrambleLetter.mLetter);
			}
		}

		mRoundDetailsAdapter = new WordListAdapter(getContext());
		mRoundDetailsAdapter.setBoardWordsAll(mBoardWordsAll);
		mRoundDetailsAdapter.setBoardWordsFound(mBoardWordsFound);
		mGameBoard.setupBoard(mBoardLetters);
		mWordList.setAdapter(mRoundDetailsAdapter);
		mWordList.setListener(this);
		// The null sentinel is not counted, so an empty round shows 0 here.
		mWordsAllToggle.setText(String.format(getContext().getResources().getString(R.string.round_results_all_words), mBoardWordsAll.get(0) == null ? 0 : mBoardWordsAll.size()));
		// Resets the selection and redraws; it also logs an analytics event on every refresh, not
		// just on tab clicks.
		onWordsSectionToggled();
	}

	public int getNumberOfWordsPlayer1Found()
	{
		return mBoardWordsPlayer1Count;
	}

	public int getNumberOfWordsPlayer2Found()
	{
		return mBoardWordsPlayer2Count;
	}

	public void setAllWordsTabEnabled(boolean isEnabled)
	{
		mWordsAllToggle.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * With forceChange the list commits a new index and the board redraws only if it differs.
	 * Otherwise it only plays a sound as a different row passes the centre, without changing the
	 * selection.
	 */
	@Override
	public void notifyChange(int index, boolean forceChange)
	{
		if(forceChange)
		{
			if(onWordChange(index))
			{
				refreshWord();
			}
		}
		else if(mCurrentSelectedIndex != index)
		{
			// for sound
			Services.getSoundManager().playSound(1030);
		}
	}

	@Override
	public void resetView(View v) {
		// The cast assumes every recycled row in the list is a WordListSelectionItem.
		WordListSelectionItem word = (WordListSelectionItem) v;
		word.clear();
	}

	/**
	 * The active tab gets the dark colour and the inactive tab gets navy; in found-only mode the
	 * found tab is dark.
	 */
	private void updateToggleButtonStyles()
	{
		Resources res = getContext().getResources();
		int darkColor = res.getColor(R.color.game_list_background_dark);
		int navyColor = res.getColor(R.color.navy_blue);
		int whiteColor = res.getColor(R.color.white);

		mWordsAllToggle.setTextColor(whiteColor);
		mWordsFoundToggle.setTextColor(whiteColor);

		if(mFoundOnlyWords)
		{
			mWordsAllToggle.setBackgroundColor(navyColor);
			mWordsFoundToggle.setBackgroundColor(darkColor);
		}
		else
		{
			mWordsAllToggle.setBackgroundColor(darkColor);
			mWordsFoundToggle.setBackgroundColor(navyColor);
		}
	}

	/**
	 * Order matters here. The adapter switches mode first, then the index is forced to 0 before
	 * the list is moved and scrolled to the top, and refreshWord runs last so it reads the new
	 * index. The analytics label is one-based, so round index 0 logs "round_1".
	 */
	private void onWordsSectionToggled()
	{
		mRoundDetailsAdapter.setFoundOnlyWords(mFoundOnlyWords);

		ZtPhylum phylum = mFoundOnlyWords ? ZtPhylum.CLICK_FOUND : ZtPhylum.CLICK_ALL;
		Services.getAnalytics().countEvent(ZtCounter.ROUND_STATS, ZtKingdom.ROUND_ROLLUP, phylum, "round_" + String.valueOf(mRoundId + 1), null, null, 0L, null);

		onWordChange(0);
		mWordList.setCurrentItem(0);
		mWordList.updateView(true);
		mWordList.scroll(0,0);

		refreshWord();
	}

	private void refreshWord()
	{
		// Each getter calls getCurrentBoardWord again, so every value comes from the same index
		// and list mode.
		mGameBoard.setCurrentWord(getCurrentWordCoordinates());
		mWordScore.setCurrentWord(getCurrentWord(), getCurrentWordLetterPoints(), getCurrentWordLengthBonus(), getCurrentWordTotalPoints(), getWordBonusAmount(), getWordBonusText());
	}

	private List<Integer> getCurrentWordCoordinates()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			return word.mPath;
		}

		// An empty path rather than null lets the small board clear its highlight.
		return new ArrayList<Integer>();
	}

	/**
	 * Returns null for an index past the end of the list or for the null sentinel. In found mode
	 * it takes player 1's word whenever player1Found() is true, so a word both players found shows
	 * player 1's path.
	 */
	private BoardWord getCurrentBoardWord()
	{
		List<RoundWord> boardWords = mFoundOnlyWords ? mBoardWordsFound : mBoardWordsAll;
		BoardWord word = null;

		if(boardWords != null && boardWords.size() > mCurrentSelectedIndex)
		{
			RoundWord roundWord = boardWords.get(mCurrentSelectedIndex);
			if(roundWord != null)
			{
				if(mFoundOnlyWords)
				{
					word = roundWord.player1Found() ? roundWord.mPlayer1BoardWord : roundWord.mPlayer2BoardWord;
				}
				else
				{
					word = roundWord.mBoardWord;
				}
			}
		}

		return word;
	}
	
	/**
	 * Returns false when the index is unchanged so notifyChange can skip a redraw;
	 * onWordsSectionToggled ignores the result and always redraws.
	 */
	private boolean onWordChange(int newIndex)
	{
		boolean changed = true;
		if(mCurrentSelectedIndex == newIndex)
		{
			// Same index simply return
			changed = false;
		}
		else
		{
			mCurrentSelectedIndex = newIndex;
		}
		return changed;
	}
	
	private String getCurrentWord()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			// Locale.US keeps the uppercasing independent of the device locale, for example the
			// dotted and dotless i rules of Turkish.
			return word.mWord.toUpperCase(Locale.US); 
		}
		
		return null;
	}

	private int getCurrentWordLetterPoints()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			return word.mWordScore.getLetterScore();
		}

		// -1 tells the score view there is no word; the other numeric getters use the same value.
		return -1;
	}

	private int getWordBonusAmount()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			// Passes the multiplier of the word's bonus, as distinct from the text returned by
			// getWordBonusText.
			return word.mWordScore.getWordBonus().mWordMultiplier;
		}

		return -1;
	}

	private String getWordBonusText()
	{
        BoardWord word = getCurrentBoardWord();
        if(word != null)
        {
            // Only DoubleWord and TripleWord get a label; any other bonus, or no word at all,
            // yields null.
            switch (word.mWordScore.getWordBonus()) {
                case DoubleWord:
                	return mDoubleWordString;
                case TripleWord:
                	return mTripleWordString;
            }
        }

        return null;
	}

	private int getCurrentWordLengthBonus()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			return word.mWordScore.getLengthBonus();
		}

		return -1;
	}

	private int getCurrentWordTotalPoints()
	{
		BoardWord word = getCurrentBoardWord();
		if(word != null)
		{
			return word.mWordScore.getTotalScore();
		}

		return -1;
	}

	@Override
	public void onClick(View view) {
		// Clicks before the first refreshContent are ignored, because the adapter is still null
		// and onWordsSectionToggled would dereference it.
		if(view != null && mRoundDetailsAdapter != null)
		{
			switch (view.getId()) {
				case R.id.words_found_button:
					mFoundOnlyWords = true;
					onWordsSectionToggled();
					updateToggleButtonStyles();
					break;
				case R.id.words_all_button:
					mFoundOnlyWords = false;
					onWordsSectionToggled();
					updateToggleButtonStyles();
					break;
				default:
					break;
			}
		}
	}

	public void setPreAnimateState() {
		// Hides the whole section, the grey bar and the list before the intro. fadeInGrayBar and
		// animateWordList make their own views visible again.
		setVisibility(View.INVISIBLE);
		mCenterLockedView.setVisibility(View.INVISIBLE);
		mWordList.setVisibility(View.INVISIBLE);
	}

	public void animateTabs() {
		// The found tab slides in from one width to the left and the all tab from one width to the
		// right, meeting in place.
		mWordsFoundToggle.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(-1f, 0f, ANIMATION_DURATION_TRANSLATE_TAB, 0, null));
		mWordsAllToggle.startAnimation(AnimationUtils.makeXTranslateAnimationRelativeToSelf(1f, 0f, ANIMATION_DURATION_TRANSLATE_TAB, 0, null));
	}

	public void fadeIn() {
		// 500 ms fade of the whole section from transparent to opaque.
		startAnimation(AnimationUtils.makeAlphaAnimation(0, 1.f, 500, 0));
	}

	public void fadeInGrayBar() {
		mCenterLockedView.setVisibility(View.VISIBLE);
		mCenterLockedView.startAnimation(AnimationUtils.makeAlphaAnimation(0, 1f, 500, 0));
	}

	public void animateWordList() {
		mWordList.setVisibility(View.VISIBLE);
		// Slides the list up from one full list height below its final position.
		mWordList.startAnimation(AnimationUtils.makeYTranslateAnimationRelativeToSelf(1f, 0f, ANIMATION_DURATION_TRANSLATE_TAB, 0, null));
	}

	/**
	 * Returns true if the height of the word list view is at least as large as
	 * {@link #WORDLIST_HEIGHT_THRESHOLD_TO_EXPAND}.
	 */
	public boolean isListNotSmall () {
		Context context = getContext();
		if (context != null) {
			// The measured height is 0 before the first layout pass, so this returns false until
			// the list has been measured.
			int height = mWordList.getMeasuredHeight();
			return (height >= UiUtils.dpToPxByDensity(context, WORDLIST_HEIGHT_THRESHOLD_TO_EXPAND));
		}
		return false;
	}

	public void setWordListTouchListener(OnTouchListener listener) {
		// Hands touch handling on the list to the caller, replacing any earlier listener set
		// through this method.
		mWordList.setOnTouchListener(listener);

	}
}
