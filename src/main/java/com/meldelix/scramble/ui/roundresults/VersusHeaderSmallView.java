/*
 * Shows one player's round summary (name, picture, score and words found) by inflating one of four
 * recap layouts into itself. initialize must run before any other method, because it inflates the
 * layout and binds every field; the constructors do neither. After that, either setPlayerDetails
 * or setupPlayerDetailsForHeadToHead fills the text, and setWaiting switches between a hidden
 * score and a shown one. animateResults then counts the score and word total up from earlier
 * values. mConfiguration is set once in initialize and is read again in setPlayerDetails to keep
 * the word count hidden in FastPlay.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.TypefaceLoader;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

public class VersusHeaderSmallView extends RelativeLayout {

    /**
     * Picks the layout and the defending-champ drawable in initialize; Left has no switch case, so
     * it uses the default recap layout, and it is the only value that gets the player-one
     * drawable.
     */
    public enum VersusHeaderConfiguration {
        Left,
        Right,
        Solo,
        FastPlay
    }
    
    private TextView mNumberOfWordsView;
    private TextView mPlayerName;
    private PlayerTileView mPlayerImage;
    private TextView mPointsView;
    private TextView mPointsViewStatic;
    /**
     * Stays null until initialize runs, so setPlayerDetails must not be called before it.
     */
    private VersusHeaderConfiguration mConfiguration;
    private ViewGroup mPlayerDetailContainer;
    /**
     * May be null, because findViewById returns null when the chosen layout has no next-up view.
     */
    private View mNextUpView;
    private boolean mOnLeft;
    
    public VersusHeaderSmallView(Context context) {
        super(context);
    }

    public VersusHeaderSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VersusHeaderSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the layout that matches the configuration and binds all child views; each call
     * inflates again into this same view, so call it once.
     */
    public void initialize(VersusHeaderConfiguration configuration) {
        
        mConfiguration = configuration;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Default layout, kept for Left because the switch has no Left case.
        int resource = R.layout.round_details_player_recap;
        switch (mConfiguration) {
            case Solo:
                resource = R.layout.round_details_player_recap_solo;
                break;
            case Right:
                resource = R.layout.round_details_player_recap_right;
                break;
            case FastPlay:
                resource = R.layout.round_details_player_recap_fast_play;
                break;
        }

        // Passing this as the root attaches the inflated children directly to this view, which is
        // why the findViewById calls below can find them.
        inflater.inflate(resource, this);

        mNumberOfWordsView = (TextView) findViewById(R.id.round_recap_player_moves);
        mPointsView = (TextView) findViewById(R.id.round_recap_player_score);
        mPointsViewStatic = (TextView) findViewById(R.id.round_recap_player_score_static);
        mPlayerDetailContainer = (ViewGroup) findViewById(R.id.round_recap_player_info);
        mPlayerName = (TextView) findViewById(R.id.round_recap_player_name);
        mPlayerImage = (PlayerTileView) findViewById(R.id.round_recap_player_icon);
        
        // Only Left maps to the player-one drawable; Right, Solo and FastPlay all map to the
        // player-two drawable.
        int defendingChampMargin = mConfiguration == VersusHeaderConfiguration.Left ?
                R.drawable.defending_champ_player_one : R.drawable.defending_champ_player_two; 
        mPlayerImage.setDefendingChampResource(defendingChampMargin);
        
        mNextUpView = findViewById(R.id.round_recap_player_next_up); 
        
        mPlayerImage.setDesiredSize(R.dimen.facebook_profile_image_cache_dimension_game_screen);
        mPlayerImage.setRoundingRadius(R.dimen.facebook_image_rounding_radius_game_screen);

        Typeface boldTypeface = TypefaceLoader.loadTypeface(getContext(),
                "MuseoSansRounded-700.otf");
        Typeface lightTypeface = TypefaceLoader.loadTypeface(getContext(),
                "MuseoSansRounded-700.otf");

        mPlayerName.setTypeface(boldTypeface);
        mPointsView.setTypeface(boldTypeface);
        mPointsViewStatic.setTypeface(boldTypeface);
        mNumberOfWordsView.setTypeface(lightTypeface);
        
        // In Solo the name width is capped at the same dimension used for the profile image size.
        if(mConfiguration == VersusHeaderConfiguration.Solo) {
            mPlayerName.setMaxWidth((int) getResources().getDimension(R.dimen.facebook_profile_image_cache_dimension_game_screen));
        }
        
        // FastPlay leaves the live points view out of best-fit sizing, while the static points
        // view and the word count always get it, each starting from its current text size.
        if (mConfiguration != VersusHeaderConfiguration.FastPlay) {
            mPointsView.setTextSizeBestFitOptions(mPointsView, mPointsView.getTextSize(), true,
                    false);
        }
        
        mPointsViewStatic.setTextSizeBestFitOptions(mPointsViewStatic, mPointsViewStatic.getTextSize(), true,
                false);
        
        mNumberOfWordsView.setTextSizeBestFitOptions(mNumberOfWordsView, mNumberOfWordsView.getTextSize(), true,
                false);
    }

    /**
     * A null argument returns at once and changes nothing; otherwise the points view shows the
     * game score count and the word-count view shows the games label.
     */
    public void setupPlayerDetailsForHeadToHead(WFUserStats head2head) {
        if (head2head == null) {
            return;
        }

        WFUser user = ManagerRegistry.getUserCenter().getUser(head2head.mPlayerId);

        // If no user is found for the id, the name keeps its previous text, but setupForUser below
        // is still called with null.
        if (user != null) {
            mPlayerName.setText(user.getShortDisplayName());
        }
        
        mPointsView.setText(Integer.toString(head2head.mGameScoreCount));
        mNumberOfWordsView.setText(getContext().getString(R.string.user_stats_games));
        mPlayerImage.setupForUser(user);
    }

    /**
     * A scoreValue of -1 means no score yet, so the score views are left untouched and the word
     * count is hidden; -2 shows the unknown-stat string. For example, scoreValue 42 with
     * isGameComplete true writes "42" to both score views and shows the word count.
     */
    public void setPlayerDetails(WFUser wfUser, String userName, boolean isGameComplete,
            int scoreValue, int wordCount, int longestWordLength, boolean isHighestScore) {
        mPlayerName.setText(userName == null ? "" : userName);

        // Show the score if we have one and the game is complete
        if (scoreValue != -1 && isGameComplete) {
            // Makes the points and word-count views visible and hides next-up; the visibility of
            // the word count is then set again by the check below.
            setWaiting(false);

            // -2 marks an unknown score
            if (scoreValue == -2) {
                String stringValue = getContext().getString(R.string.txt_stat_unknown);
                mPointsView.setText(stringValue);
                mPointsViewStatic.setText(stringValue);
            } else {
                String scoreAsString = String.valueOf(scoreValue);
                mPointsView.setText(scoreAsString);
                mPointsViewStatic.setText(scoreAsString);
            }
        }

        // Do not show words found if there is no score (waiting) or in fast play
        if (wordCount == -1 || scoreValue == -1 || !isGameComplete
                || mConfiguration == VersusHeaderConfiguration.FastPlay) {
            mNumberOfWordsView.setVisibility(GONE);
        } else {
            mNumberOfWordsView.setVisibility(VISIBLE);

            String displayString;
            // A count of exactly 1 uses the singular resource; 0 and anything above 1 use the
            // plural. The count is passed in as the format argument in both cases.
            if (wordCount == 1) {
                displayString = getContext().getString(R.string.word, wordCount);
            } else {
                displayString = getContext().getString(R.string.words, wordCount);
            }

            mNumberOfWordsView.setText(displayString);
        }

        // The image is set up whatever the score state, including while waiting.
        mPlayerImage.setupForUser(wfUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Waiting shows the next-up view (if the layout has one) and hides the score; not waiting
     * reverses this and uses GONE for next-up, so it frees its space.
     */
    public void setWaiting(boolean waiting) {
        if (waiting) {
            mPointsView.setVisibility(View.INVISIBLE); // invisible here so it
                                                       // still takes up space
            mNumberOfWordsView.setVisibility(View.INVISIBLE);
            if (mNextUpView != null) { // not present in every layout
                mNextUpView.setVisibility(View.VISIBLE);
            }
        } else {
            mPointsView.setVisibility(View.VISIBLE);
            mNumberOfWordsView.setVisibility(View.VISIBLE);
            if (mNextUpView != null) { // not present in every layout
                mNextUpView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A score of -1 does nothing. Otherwise one duration is worked out from the previous and new
     * scores and shared by both animations, so the score and the word count finish counting
     * together.
     */
    public void animateResults(int previousScore, int score, int wordsFound, boolean showCelebrate,
            boolean allowDelay) {
        long rollUpDuration = 0;
        if (score != -1) {
            rollUpDuration = CountUpTextAnimation.calculateRollUpScoreAnimationDuration(
                    previousScore, score);
            // True only when the score did not change; it is passed for three arguments and,
            // together with showCelebrate, selects 1052 over 1053 as the last argument.
            boolean inFirstThird = previousScore == score;
            CountUpTextAnimation.rollUpScore(mPointsView, previousScore, score, showCelebrate,
                    allowDelay, rollUpDuration, inFirstThird, inFirstThird, inFirstThird
                            && showCelebrate ? 1052
                            : 1053);

            // The word-count animation always uses the plural words string and counts from 0,
            // whatever previousScore was.
            String wordsFoundString = getResources().getString(R.string.words);
            CountUpTextAnimation wordsFoundAnimation = new CountUpTextAnimation(
                    mNumberOfWordsView, 0, wordsFound, wordsFoundString);
            wordsFoundAnimation.setDuration(rollUpDuration);
            mNumberOfWordsView.startAnimation(wordsFoundAnimation);
        }

    }

    /**
     * Clears only the points view; any animation on the word-count view keeps running.
     */
    public void clearAnimations() {
        mPointsView.clearAnimation();
    }

    /**
     * Changes the color of the words found text
     * 
     * @param color color of text
     */
    public void setWordsFoundTextColor(int color) {
        mNumberOfWordsView.setTextColor(color);
    }

    /**
     * These getters return null until initialize has run.
     */
    public TextView getPlayerNameView() {
        return mPlayerName;
    }

    public View getPlayerImageView() {
        return mPlayerImage;
    }

    public ViewGroup getPlayerDetailContainer() {
        return mPlayerDetailContainer;
    }

    /**
     * Both banner methods hand the caller's animation straight to the player image view.
     */
    public void showDefendingChampBanner(Animation rotateAnimation) {
        mPlayerImage.showDefendingChampBanner(rotateAnimation);
    }

    public void hideDefendingChampBanner(Animation rotateAnimation) {
        mPlayerImage.hideDefendingChampBanner(rotateAnimation);
    }
}
