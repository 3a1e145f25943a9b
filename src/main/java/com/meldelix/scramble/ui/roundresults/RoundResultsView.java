/*
 * Shows the recap of one round: a header with the chat count and round title, two player score
 * headers, a small board tracing the selected word, a word-info panel and a scrollable word list.
 * Every value comes from a data source set by the host, and selection and show-all changes go
 * through a delegate. Both must be set before bindRound, animateRecap or any listener callback
 * runs, because those read them directly. bindRound fills every child, and animateRecap plays the
 * score animation once per recapShown cycle. Settled scrolls and show-all toggles come back
 * through notifyChange and onShowAllChanged, which ask the delegate to change the selection and
 * then redraw only the board and word info.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.HeaderDelegate;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.NextButtonClickListener;
import com.meldelix.scramble.RoundResultsHeaderDelegate;
import com.meldelix.scramble.RoundResultsChatDataSource;
import com.meldelix.scramble.RoundResultsChatDelegate;
import com.meldelix.scramble.RoundResultsDataSource;
import com.meldelix.scramble.RoundResultsDelegate;
import com.meldelix.scramble.ShowAllWordsDelegate;
import com.meldelix.scramble.ui.chat.ChatBarView;
import com.meldelix.scramble.ui.common.HeaderBar;
import com.meldelix.scramble.NumberedEventAnalytics;

public class RoundResultsView extends RelativeLayout implements CenterLockedListView.CenterLockedListViewListener, ShowAllWordsDelegate {

    /**
     * Rebuilt by every bindRound call. onShowAllChanged changes its filter in place, so bindRound
     * must run before the first toggle.
     */
    private WordListAdapter wordListAdapter;
    private ChatBarView chatBarView;
    private CenterLockedListView wordList;
    private Button nextButton;
    private SmallBoardView board;
    private HeaderBar headerBar;
    private VersusWordInfoView wordInfoView;
    private VersusHeaderSmallView player1Header;
    private VersusHeaderSmallView player2Header;
    private VersusWhichWordsSelectorView showAllButton;
    /**
     * True once animateRecap has played the score animation. While it is true, bindRound leaves
     * the headers' animations in place instead of clearing them. It is cleared only in initViews
     * and resetRecapShown.
     */
    private boolean recapShown;

    /**
     * Field initializers run before the constructor body, so these three objects already exist
     * when initViews hands them to the header bar and chat bar.
     */
    private final HeaderDelegate headerDelegate = new RoundResultsHeaderDelegate(this);
    private final ChatDataSource chatDataSource = new RoundResultsChatDataSource(this);
    private final ChatDelegate chatDelegate = new RoundResultsChatDelegate(this);

    private RoundResultsDataSource dataSource;
    private RoundResultsDelegate delegate;

    // Accessors used by the listener classes created for this view.
    public static RoundResultsDataSource getDataSource(RoundResultsView view) {
        return view.dataSource;
    }

    public static RoundResultsDelegate getDelegate(RoundResultsView view) {
        return view.delegate;
    }

    /**
     * After this, the next animateRecap plays the score animation again and the next bindRound
     * clears header animations. The return value is always false.
     */
    public static boolean resetRecapShown(RoundResultsView view) {
        view.recapShown = false;
        return false;
    }

    public RoundResultsView(Context context) {
        super(context);
        initViews();
    }

    public RoundResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoundResultsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setDataSource(RoundResultsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(RoundResultsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Inflates the layout with this view as its parent, looks up each child and wires its
     * listener. Every constructor calls it exactly once.
     */
    private void initViews() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.swf_round_results_view, this);

        headerBar = (HeaderBar) rootView.findViewById(R.id.round_details_header_bar);
        headerBar.setDelegate(headerDelegate);

        player1Header = (VersusHeaderSmallView) rootView.findViewById(R.id.player1_recap);
        player2Header = (VersusHeaderSmallView) rootView.findViewById(R.id.player2_recap);

        // Player 1's header uses the left configuration and player 2's the right.
        this.player1Header.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Left);
        this.player2Header.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Right);

        wordInfoView = (VersusWordInfoView) rootView.findViewById(R.id.round_details_word_score);

        wordList = (CenterLockedListView) rootView.findViewById(R.id.summary_word_list);

        board = (SmallBoardView) rootView.findViewById(R.id.round_details_game_board);

        showAllButton = (VersusWhichWordsSelectorView) rootView.findViewById(R.id.round_details_show_all_button);
        // Toggles on the selector are reported back to onShowAllChanged on this view.
        showAllButton.setDelegate(this);

        nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new NextButtonClickListener(this));

        AssetManager am = getContext().getAssets();
        Typeface boldFont = Typeface.createFromAsset(am, "MuseoSansRounded-900.otf");
        nextButton.setTypeface(boldFont);

        recapShown = false;

        chatBarView = (ChatBarView) rootView.findViewById(R.id.chat_bar_view);
        chatBarView.setDelegate(chatDelegate);
        chatBarView.setDataSource(chatDataSource);
    }

    /**
     * Fills every child from the data source for the current round, and showHeader is passed
     * through to both player headers. A new adapter is built on every call, so the found-only
     * filter is taken from the data source each time, not from earlier toggles.
     */
    public final void bindRound(boolean showHeader) {

        // Running header animations are cleared only before the recap has played, so rebinding
        // after it keeps the finished result.
        if (!recapShown) {
            this.player1Header.clearAnimations();
            this.player2Header.clearAnimations();
        }

        headerBar.setNumberOfChats(dataSource.getChatCount());

        wordListAdapter = new WordListAdapter(this.getContext());
        wordListAdapter.setBoardWordsFound(dataSource.getWordsFound());
        wordListAdapter.setBoardWordsAll(dataSource.getAllWords());
        wordListAdapter.setFoundOnlyWords(!dataSource.isShowingAllWords());

        board.setupBoard(dataSource.getBoard());
        board.setCurrentWord(dataSource.getCurrentWordPath());

        // A player 2 score of -1 marks a round with no second result. The adapter is told through
        // setNoSecondRound, and animateRecap uses the same test.
        if (dataSource.getPlayer2Score()==-1) {
            wordListAdapter.setNoSecondRound(true);
        } else {
            wordListAdapter.setNoSecondRound(false);
        }

        wordInfoView.setCurrentWord(dataSource.getCurrentWord(), dataSource.getCurrentWordLetterPoints(),
                dataSource.getCurrentWordLengthBonus(), dataSource.getCurrentWordPoints(),
                dataSource.getCurrentWordBonus(), dataSource.getCurrentWordBonusText());

        int p1Score = dataSource.getPlayer1Score();
        int p2Score = dataSource.getPlayer2Score();

        // Each header gets its own round score and words found, then the other player's round score.
        player1Header.setPlayerDetails(dataSource.getPlayer1(), dataSource.getPlayer1Name(), true, p1Score,
                dataSource.getPlayer1WordsFound(), p2Score, showHeader);
        player2Header.setPlayerDetails(dataSource.getPlayer2(), dataSource.getPlayer2Name(), true, p2Score,
                dataSource.getPlayer2WordsFound(), p1Score, showHeader);

        showAllButton.setNumberOfWords(dataSource.getWordCount());

        // The round index is zero-based, so index 0 is shown in the title as round 1.
        String roundString = getContext().getString(R.string.round, (dataSource.getRoundIndex() + 1));
        headerBar.setTitle(roundString);

        // Without a text from the data source, the button keeps whatever text it already has.
        if (dataSource.getNextButtonText() != null)
            nextButton.setText(dataSource.getNextButtonText());

        // The adapter is attached only after all its word lists and flags are set.
        wordList.setAdapter(wordListAdapter);
        wordList.setListener(this);
        chatBarView.refresh();
    }

    /**
     * With no second score (-1), only player 1 animates, using its own score as the top value, and
     * player 2's header is set to waiting on every call. Otherwise both animate against the higher
     * score; for example, scores 40 and 25 give both headers 40 as the top value. Player 1 is
     * marked as winner when isPlayer1Winner is true, and player 2 otherwise.
     */
    public final void animateRecap() {
        if (dataSource.getPlayer2Score() == -1) {
            if (!recapShown) {
                player1Header.animateResults(dataSource.getPlayer1Score(), dataSource.getPlayer1Score(),
                        dataSource.getPlayer1WordsFound(), true, false);
                recapShown = true;
            }
            player2Header.setWaiting(true);
        } else {
            // The waiting flag is cleared on every call, even after the recap has already played.
            player2Header.setWaiting(false);

            if (!recapShown) {
                int winner = Math.max(dataSource.getPlayer1Score(), dataSource.getPlayer2Score());
                player1Header.animateResults(winner, dataSource.getPlayer1Score(), dataSource.getPlayer1WordsFound(),
                        dataSource.isPlayer1Winner(), true);
                player2Header.animateResults(winner, dataSource.getPlayer2Score(), dataSource.getPlayer2WordsFound(),
                        !dataSource.isPlayer1Winner(), true);
                recapShown = true;
            }
        }
    }

    /**
     * Redraws only the board path and the word-info panel for the data source's current word. The
     * list and headers are left as they are.
     */
    private void refreshCurrentWord() {
        board.setCurrentWord(dataSource.getCurrentWordPath());
        wordInfoView.setCurrentWord(dataSource.getCurrentWord(), dataSource.getCurrentWordLetterPoints(),
                dataSource.getCurrentWordLengthBonus(), dataSource.getCurrentWordPoints(),
                dataSource.getCurrentWordBonus(), dataSource.getCurrentWordBonusText());
    }

    /**
     * Rebinds one player's header, passing the other player's score as the opponent score, as
     * bindRound does.
     */
    public final void updatePlayerDetails(boolean isP1, boolean showHeader) {
        if (isP1) {
            player1Header.setPlayerDetails(dataSource.getPlayer1(), dataSource.getPlayer1Name(), true,
                    dataSource.getPlayer1Score(), dataSource.getPlayer1WordsFound(),
                    dataSource.getPlayer2Score(), showHeader);
        } else {
            player2Header.setPlayerDetails(dataSource.getPlayer2(), dataSource.getPlayer2Name(), true,
                    dataSource.getPlayer2Score(), dataSource.getPlayer2WordsFound(),
                    dataSource.getPlayer1Score(), showHeader);
        }
    }

    //
    // CenterLockedListViewListener
    //

    @Override
    public final void notifyChange(int wordPosition, boolean isChecked) {
        // Only a settled scroll changes the selection, and the board and word info are redrawn
        // only when the delegate reports a change.
        if (isChecked) {
            // The delegate decides whether this position changes the selection, and its boolean
            // result gates the redraw.
            boolean changed = delegate.selectWord(wordPosition);
            if (changed) {
                refreshCurrentWord();
            }
        }
        else if (dataSource.getSelectedWordIndex() != wordPosition) {
            // Passing over a word other than the selected one is only tracked; the selection stays.
            NumberedEventAnalytics.getInstance().trackEvent(1030);
        }
    }

    /**
     * The cast requires the list to pass only WordListSelectionItem views here; any other view
     * throws ClassCastException.
     */
    @Override
    public final void resetView(View v) {
        ((WordListSelectionItem)v).clear();
    }

    //
    // ShowAllWordsDelegate
    //

    @Override
    public final void onShowAllChanged(boolean isShowingAll) {
        // The delegate is updated and the selection moved to the first word before the filter
        // changes. The return value of selectWord is ignored, and refreshCurrentWord below always
        // redraws.
        delegate.setShowAllWords(isShowingAll);
        delegate.selectWord(0);

        wordListAdapter.setFoundOnlyWords(!isShowingAll);
        // The list is moved back to item 0, redrawn and scrolled to the origin, so the visible row
        // matches the new first selection.
        wordList.setCurrentItem(0);
        wordList.updateView(true);
        wordList.scroll(0, 0);

        refreshCurrentWord();
    }
}
