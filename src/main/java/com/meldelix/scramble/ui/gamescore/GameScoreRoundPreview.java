/*
 * Renders a game's per-round score rows inside one inflated layout, filling one row per setupRound
 * call addressed by the row's view id. setInitialValues must come first, because setupRound reads
 * the current round, the local player's side, the turn and the game-over flag it stores. A score
 * of -1 means not yet known, and round -1 is the total row. Each row gets a title, score texts and
 * colors, clickability, and a bar split that it hands to the row's GameScoreRoundScoreProgressBar.
 * Clicks on real rounds go to the delegate set through setDelegate, and the count-up methods
 * animate or stop the score texts of the same rows.
 */
package com.meldelix.scramble.ui.gamescore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.widget.TextView;

public class GameScoreRoundPreview extends RelativeLayout {
    /**
     * Receives roundClicked for rows with an index of 0 or more.
     */
    GameScoreRoundPreviewDelegate mDelegate;

    private int mCurrentRound;
    private boolean mOurTurn;
    private boolean mGameOver;
    private View mView;
    private boolean mPlayerOne;

    public static final int SMALL_DP_LIMIT = 600;
    public static final double SMALL_RATIO_LIMIT = 1.6;

    public GameScoreRoundPreview(Context context) {
        super(context);
        initialize();
    }

    public GameScoreRoundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GameScoreRoundPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void initialize() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)getContext().getSystemService(inflater);
        // Inflating with this view as the root attaches the layout's children here, so mView
        // refers to this view itself.
        mView = li.inflate(R.layout.game_score_round_preview, this);
    }

    /**
     * Must be called before setupRound, which reads all four values.
     */
    public void setInitialValues(int currentRound, boolean localIsPlayerOne, boolean isOurTurn, boolean gameOver) {
        mCurrentRound = currentRound;
        mPlayerOne = localIsPlayerOne;
        mOurTurn = isOurTurn;
        mGameOver = gameOver;
    }

    public void setupRound(final int round, int viewId, int playerOneScore, int playerTwoScore,
            boolean lastRound, boolean local_is_p1, boolean touchEnabled) {

        // viewId selects one row inside the inflated layout; each row holds a title, two score
        // texts and possibly a progress bar.
        View roundView = mView.findViewById(viewId);
        TextView playerOneScoreView = (TextView) roundView.findViewById(R.id.player_one_score);

        TextView roundTitleView = (TextView)roundView.findViewById(R.id.round_title);
        TextView playerTwoScoreView = (TextView) roundView.findViewById(R.id.player_two_score);

        boolean currentRound = false;
        if (mCurrentRound == round) {
            currentRound = true;
        }

        // Setting the listener makes the row clickable, so the setClickable calls below must come
        // after it to take effect.
        roundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total row never reaches the delegate, even if it receives a click.
                if (round >= 0) {
                    mDelegate.roundClicked(GameScoreRoundPreview.this, round);
                }
            }
        });

        // Index -1 is titled as the total and 0 to 2 as rounds one to three; any other index keeps
        // the layout's title.
        switch (round) {
            case -1:
                roundTitleView.setText(getContext().getString(R.string.round_total));
                break;
            case 0:
                roundTitleView.setText(getContext().getString(R.string.round_one));
                break;
            case 1:
                roundTitleView.setText(getContext().getString(R.string.round_two));
                break;
            case 2:
                roundTitleView.setText(getContext().getString(R.string.round_three));
                break;
        }

        // disable elements that should not be clicked
        if (round == -1) {
            //disables the total area from being clickable
            roundView.setClickable(false);
        } else if (playerOneScore == -1 && playerTwoScore == -1) {
            //disables any future rounds from being clickable
            roundView.setClickable(false);
        } else if (round != mCurrentRound || (mGameOver && playerTwoScore != -1)) {
            // disables the current round from being clickable
            // unless the game is over in which case it's clickable
            roundView.setClickable(true);
        } else {
            // What reaches here is the current round when the game is not over, or when player
            // two's score is -1; e.g. with mCurrentRound 1, round 1 is unclickable while round 0
            // with scores 10 and 8 is clickable.
            roundView.setClickable(false);
        }

        // Each ratio is the fraction of the bar given to a player; both stay 0 unless a branch
        // below sets them.
        float playerOneRatio = 0.0f;
        float playerTwoRatio = 0.0f;
        float scoreTotal = (float) playerOneScore + (float) playerTwoScore;

        // Branch order matters: the final current round splits evenly, a current round without
        // touch gives at most player one half, and any other played row with touch enabled is
        // split by score.
        if (currentRound && lastRound) {
            playerOneRatio = 0.5f;
            playerTwoRatio = 0.5f;
        } else if (currentRound && !touchEnabled) {
            if (mOurTurn && !mPlayerOne) {
                playerOneRatio = 0.5f;
            } else if (!mOurTurn && mPlayerOne) {
                playerOneRatio = 0.5f;
            } else if (playerOneScore > 0) {
                playerOneRatio = 0.5f;
            }
        } else if (playerOneScore != -1 && touchEnabled) {
            // If both scores are 0 the split is even, which also avoids dividing by zero;
            // otherwise, e.g. 30 and 10 give a total of 40, ratios 0.75 and 0.25.
            if (scoreTotal == 0.0f) {
                playerOneRatio = 0.5f;
                playerTwoRatio = 0.5f;
            } else if (scoreTotal > 0.0f ) {
                // now ratiofy the player 1's score
                playerOneRatio = ((float) playerOneScore) / scoreTotal;

                // player 2's ratio will be 1.0f - playerOneRatio;
                playerTwoRatio = 1.0f - playerOneRatio;
            }
        }

        // set the top score text, include the "resign" message if the current round
        // and there is no top score
        if (currentRound && playerOneScore == -1 && lastRound && local_is_p1) {
            // In the final current round, the local player's slot shows the resign text when that
            // player has no score; the total row (-1) keeps the layout's colors.
            playerOneScoreView.setText(getResources().getString(R.string.resign));
            if (round >= 0) {
                playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player1_textcolor));
                playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player1_shadowcolor));
            }
        } else if (playerOneScore != -1) {
            playerOneScoreView.setText(String.valueOf(playerOneScore));
            if (round >= 0) {
                playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player1_textcolor));
                playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player1_shadowcolor));
            }
        } else {
            // An unknown score shows the placeholder text in player-two colors, and its ratio is
            // zeroed so the bar draws nothing for that side.
            playerOneScoreView.setText(getResources().getString(R.string.txt_stat_unknown));
            playerOneRatio = 0;
            playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
            playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
        }

        if (currentRound && playerTwoScore == -1 && lastRound && !local_is_p1) {
            playerTwoScoreView.setText(getResources().getString(R.string.resign));
            if (round >= 0) {
                playerTwoScoreView.setTextColor(getResources().getColor(R.color.game_score_player1_textcolor));
                playerTwoScoreView.setShadowColor(getResources().getColor(R.color.game_score_player1_shadowcolor));
            }
        } else if (playerTwoScore != -1) {
            playerTwoScoreView.setText(String.valueOf(playerTwoScore));
            if (round >= 0) {
                playerTwoScoreView.setTextColor(getResources().getColor(R.color.game_score_player1_textcolor));
                playerTwoScoreView.setShadowColor(getResources().getColor(R.color.game_score_player1_shadowcolor));
            }
        } else {
            // The same rules apply to player two's slot; its resign case depends on the local
            // player not being player one.
            playerTwoScoreView.setText(getResources().getString(R.string.txt_stat_unknown));
            playerTwoRatio = 0;
            playerTwoScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
            playerTwoScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
        }

        // For an unfinished game's current round, the texts set above are overwritten with turn
        // labels and the row is forced unclickable. When the local player is player two and it is
        // their turn, player one's score shows as hidden.
        if (!mGameOver && currentRound) {
            roundView.setClickable(false);
            if (mPlayerOne) {
                if (mOurTurn) {
                    // player 1
                    playerOneScoreView.setText(getContext().getString(R.string.your_turn));
                    playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
                    playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
                } else {
                    // player 2
                    playerTwoScoreView.setText(getContext().getString(R.string.up_next));
                    playerTwoScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
                    playerTwoScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
                }
            } else {
                if (mOurTurn) {
                    // player 2
                    playerOneScoreView.setText(getContext().getString(R.string.hidden));
                    playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player1_textcolor));
                    playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player1_shadowcolor));
                    playerTwoScoreView.setText(getContext().getString(R.string.your_turn));
                    playerTwoScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
                    playerTwoScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
                } else {
                    // player 1
                    playerOneScoreView.setText(getContext().getString(R.string.up_next));
                    playerOneScoreView.setTextColor(getResources().getColor(R.color.game_score_player2_textcolor));
                    playerOneScoreView.setShadowColor(getResources().getColor(R.color.game_score_player2_shadowcolor));
                }
            }
        }

        // A row may lack a progress bar; when it has one, the ratios are written straight into the
        // bar's fields before animateIn, so the animation draws the new split.
        final GameScoreRoundScoreProgressBar progressBar = (GameScoreRoundScoreProgressBar) roundView.findViewById(R.id.game_score_round_progress_bar);
        if (progressBar != null) {
            progressBar.mPlayerOnePercentage = playerOneRatio;
            progressBar.mPlayerTwoPercentage = playerTwoRatio;

            if (touchEnabled) {
                // The listener only switches the bar between its normal and pressed paints and
                // returns false, so the row's click listener still fires.
                roundView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            progressBar.mDown = false;
                            progressBar.invalidate();
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            progressBar.mDown = true;
                            progressBar.invalidate();
                        }

                        return false;
                    }
                });
            }

            progressBar.setVisibility(View.VISIBLE);
            // animateIn plays once per bar; later setupRound calls change the ratios but do not
            // replay the animation.
            progressBar.animateIn();
        }
    }

    public void startCountupAnimations(int viewId, int playerOneScore, int playerTwoScore) {
        View roundView = mView.findViewById(viewId);
        TextView playerOneScoreView = (TextView) roundView.findViewById(R.id.player_one_score);
        TextView playerTwoScoreView = (TextView) roundView.findViewById(R.id.player_two_score);

        // The higher score is the target for both roll-ups, and the last argument flags which side
        // holds it; e.g. 40 and 25 flag player one, and a tie flags both. Scores of 0 or -1 are
        // not animated.
        int totalScore = Math.max(playerOneScore, playerTwoScore);
        if (playerOneScore > 0) {
            CountUpTextAnimation.rollUpScore(playerOneScoreView, totalScore, playerOneScore, mPlayerOne,
                    true, CountUpTextAnimation.calculateRollUpScoreAnimationDuration(totalScore, playerOneScore), false, playerOneScore == totalScore);
        }
        if (playerTwoScore > 0) {
            CountUpTextAnimation.rollUpScore(playerTwoScoreView, totalScore, playerTwoScore, mPlayerOne,
                    true, CountUpTextAnimation.calculateRollUpScoreAnimationDuration(totalScore, playerTwoScore),false, playerTwoScore == totalScore);
        }
    }

    public void clearCountupAnimations(int viewId) {
        View roundView = mView.findViewById(viewId);
        TextView playerOneScoreView = (TextView) roundView.findViewById(R.id.player_one_score);
        TextView playerTwoScoreView = (TextView) roundView.findViewById(R.id.player_two_score);

        // Stops any running roll-up on both score texts of the row.
        playerOneScoreView.clearAnimation();
        playerTwoScoreView.clearAnimation();
    }

    public void setDelegate(GameScoreRoundPreviewDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Implemented by the owner to react when a played round's row is clicked.
     */
    public interface GameScoreRoundPreviewDelegate {

        public void roundClicked(View v, int round);

    }
}
