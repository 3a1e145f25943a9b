package com.meldelix.scramble.ui.gamescore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.DoneClickListener;
import com.meldelix.scramble.FloatingTokenAnimationListener;
import com.meldelix.scramble.GameScoreChatDataSource;
import com.meldelix.scramble.GameScoreChatDelegate;
import com.meldelix.scramble.GameScoreDataSource;
import com.meldelix.scramble.GameScoreDelegate;
import com.meldelix.scramble.GameScoreHeaderDelegate;
import com.meldelix.scramble.GameScoreListener;
import com.meldelix.scramble.HeaderDelegate;
import com.meldelix.scramble.PlayAgainClickListener;
import com.meldelix.scramble.PlayClickListener;
import com.meldelix.scramble.PulsingTokenRunnable;
import com.meldelix.scramble.GameScoreResignClickListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ChatBarView;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.common.HeaderBar;
import com.meldelix.scramble.ui.general.EnergyBarView;

public class GameScoreView extends RelativeLayout implements GameScoreListener {
    private GameScorePlayerView player1Recap;
    private GameScorePlayerView player2Recap;
    private EnergyBarView energyBar;
    private ImageView floatingToken;
    private LinearLayout playButton;
    private TextView playButtonText;
    private ImageView leftToken;
    private TextView turnText;
    private ImageView turnTextImage;
    private boolean turnTextPending;
    private TextView resignButtonText;
    private Button resignButton;
    private HeaderBar headerBar;
    private ChatBarView chatBar;
    private GameScoreRoundPreview roundPreview;
    private ImageView pulsingToken;
    private boolean animating;
    private GameScoreDataSource dataSource;
    private GameScoreDelegate delegate;
    private final ChatDataSource chatDataSource = new GameScoreChatDataSource(this);
    private final ChatDelegate chatDelegate = new GameScoreChatDelegate(this);
    private final HeaderDelegate headerDelegate = new GameScoreHeaderDelegate(this);

    public GameScoreView(Context context) {
        super(context);
        initViews();
    }

    public GameScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * This replaces any existing layout params. The margins are offsets from the parent's
     * top-left, so the parent must be a RelativeLayout. centerVertically is unboxed, so it must
     * not be null.
     */
    private static void positionView(View view, int x, int y, Boolean centerVertically) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
        if (centerVertically) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        view.setLayoutParams(params);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.swf_game_score_view, this);
        this.player1Recap = (GameScorePlayerView) findViewById(R.id.player1_recap);
        this.player2Recap = (GameScorePlayerView) findViewById(R.id.player2_recap);
        this.headerBar = (HeaderBar) findViewById(R.id.game_score_header_bar);
        this.chatBar = (ChatBarView) findViewById(R.id.game_score_chat_bar);
        this.energyBar = (EnergyBarView) findViewById(R.id.game_score_energy_bar);
        this.roundPreview = (GameScoreRoundPreview) findViewById(R.id.round_preview);
        this.roundPreview.setDelegate(this);
        this.floatingToken = (ImageView) findViewById(R.id.floating_token);
        this.floatingToken.setVisibility(View.GONE);
        this.pulsingToken = (ImageView) findViewById(R.id.pulsing_token);
        this.pulsingToken.setVisibility(View.GONE);
        this.turnText = (TextView) findViewById(R.id.turn_text);
        this.turnText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
        this.turnTextImage = (ImageView)findViewById(R.id.turn_text_image);
        this.playButton = (LinearLayout) findViewById(R.id.play_button);
        this.playButtonText = (TextView) playButton.findViewById(R.id.txt_play_button);
        this.playButtonText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
        this.leftToken = (ImageView) playButton.findViewById(R.id.left_token);
        this.resignButtonText = (TextView) findViewById(R.id.resign_button_text);
        this.resignButton = (Button) findViewById(R.id.resign_button);
        this.resignButtonText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
        animating = false;
    }

    public final void updateView() {
        // Reset recap animations and turn text unless the totals are animating
        if (!animating) {
            player1Recap.clearAnimations();
            player2Recap.clearAnimations();
            turnText.setText("");
            turnTextImage.clearAnimation();
            turnTextImage.setVisibility(View.INVISIBLE);
        }

        // Update chat bar state.
        chatBar.refresh();
        this.headerBar.setDelegate(headerDelegate);
        this.headerBar.setTitle(getContext().getString(R.string.game_score));
        // dataSource must be set through setDataSource before this runs, or every read here fails.
        this.headerBar.setNumberOfChats(dataSource.getNumberOfChats());

        player1Recap.setPlayerDetails(dataSource.getPlayerOneImage(), dataSource.getPlayerOneName());
        player2Recap.setPlayerDetails(dataSource.getPlayerTwoImage(), dataSource.getPlayerTwoName());
        roundPreview.setInitialValues(dataSource.getCurrentRound(), dataSource.isPlayerOneLocal(), dataSource.isMyTurn(), dataSource.isGameOver());
        roundPreview.setupRound(0, R.id.game_score_round_1, dataSource.getRoundScoreOne(0), dataSource.getRoundScoreTwo(0), false, false, true);
        roundPreview.setupRound(1, R.id.game_score_round_2, dataSource.getRoundScoreOne(1), dataSource.getRoundScoreTwo(1), false, false, true);
        roundPreview.setupRound(2, R.id.game_score_round_3, dataSource.getRoundScoreOne(2), dataSource.getRoundScoreTwo(2), false, false, true);
        // Round indices 0 to 2 fill the three round rows, and -1 marks the totals row.
        roundPreview.setupRound(-1, R.id.game_score_round_total, dataSource.getTotalScoreOne(), dataSource.getTotalScoreTwo(), false, false, true);
        if (dataSource.isMyTurn()) {
            this.turnText.setText(getContext().getString(R.string.its_your_turn));
        } else {
            this.turnText.setText(getContext().getString(R.string.its_their_turn, dataSource.getOpponentName()));
        }

        // Hide/Show Play button
        if (dataSource.isGameOver() || (!dataSource.canRespond() && !dataSource.isMyTurn())) {
            if (!dataSource.isGameOver()) {
                playButtonText.setGravity(Gravity.CENTER);
                playButtonText.setPadding(0, 0, 0, 0);
                playButtonText.setText(getContext().getString(R.string.done));
                leftToken.setVisibility(View.GONE);
                playButton.setOnClickListener(new DoneClickListener(this));
            } else {
                playButtonText.setGravity(Gravity.CENTER);
                playButtonText.setPadding(0, 0, 0, 0);
                playButtonText.setText(getContext().getString(R.string.play_again));
                leftToken.setVisibility(View.GONE);
                playButton.setOnClickListener(new PlayAgainClickListener(this));
            }
        } else if (dataSource.isPlayButtonCentered()) {
            playButtonText.setGravity(Gravity.CENTER);
            playButtonText.setText(getContext().getString(R.string.play));
            playButtonText.setPadding(0, 0, 0, 0);
            leftToken.setVisibility(View.GONE);
            playButton.setOnClickListener(new PlayClickListener(this));
        } else {
            // Left-aligned text with 25px of right padding leaves room for the token icon shown
            // beside it.
            playButtonText.setGravity(Gravity.LEFT);
            playButtonText.setText(getContext().getString(R.string.play));
            playButtonText.setPadding(0, 0, 25, 0);
            leftToken.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new PlayClickListener(this));
        }

        // Hide/Show Resign Button
        if (dataSource.isGameOver() || (!dataSource.isMyTurn() && !dataSource.canRespond())) {
            resignButton.setVisibility(View.INVISIBLE);
            resignButtonText.setVisibility(View.INVISIBLE);
        } else {
            resignButton.setOnClickListener(new GameScoreResignClickListener(this));
            resignButton.setVisibility(View.VISIBLE);
            resignButtonText.setVisibility(View.VISIBLE);
        }
    }

    public void setDelegate(GameScoreDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDataSource(GameScoreDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public final void bindChatBar() {
        chatBar.setDelegate(chatDelegate);
        chatBar.setDataSource(chatDataSource);
    }

    public final void updatePlayerDetails(boolean isPlayerOne) {
        chatBar.showAvatarImages();
        if (isPlayerOne) {
            player1Recap.setPlayerDetails(dataSource.getPlayerOneImage(), dataSource.getPlayerOneName());
        } else {
            player2Recap.setPlayerDetails(dataSource.getPlayerTwoImage(), dataSource.getPlayerTwoName());
        }
    }

    public final void refreshLayout() {
        captureTurnText();
        animateTurnTextIn();
    }

    public final void applyPendingTurnText() {
        if (turnTextPending) {
            captureTurnText();
            turnTextPending = false;
        }
    }

    public final void showResult() {
        if (dataSource.isPlayerOneWinner() && dataSource.isPlayerOneLocal()) {
            turnText.setText(getContext().getString(R.string.you_win));
        } else if (dataSource.isPlayerTwoWinner() && !dataSource.isPlayerOneLocal()) {
            turnText.setText(getContext().getString(R.string.you_win));
        } else if (dataSource.isPlayerOneWinner()) {
            turnText.setText(getContext().getString(R.string.wins, dataSource.getPlayerOneName()));
        } else if (dataSource.isPlayerTwoWinner()) {
            turnText.setText(getContext().getString(R.string.wins, dataSource.getPlayerTwoName()));
        } else if (dataSource.isDeclined()) {
            turnText.setText(getContext().getString(R.string.invite_declined));
        } else {
            turnText.setText(getContext().getString(R.string.tie));
        }
        // A declined invite has no totals to animate, so its text is shown at once. Otherwise the
        // totals animate first, and the text appears in onTurnAnimationsDone. The animating check
        // keeps a second call from restarting the totals.
        if (!dataSource.isDeclined()) {
            if (!animating) {
                captureTurnText();
                int totalOne = dataSource.getTotalScoreOne();
                int totalTwo = dataSource.getTotalScoreTwo();
                roundPreview.startCountupAnimations(R.id.game_score_round_total, totalOne, totalTwo);
                animating = true;
                // The totals roll up for as long as the larger one takes; then the recaps play.
                int top = Math.max(totalOne, totalTwo);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTurnAnimationsDone();
                    }
                }, CountUpTextAnimation.calculateRollUpScoreAnimationDuration(top, top));
            }
        } else {
            // Show the turn text right away.
            captureTurnText();
            animateTurnTextIn();
        }
    }

    @Override
    public final void onTurnAnimationsDone() {
        // The winner's recap plays the intro and the loser's shrinks. On a tie both grow. Code
        // 1052 is logged whenever the local player wins, from either seat. 1056 and 1053 are
        // logged when the opponent wins, with the local player in seat one and seat two
        // respectively.
        if (dataSource.isPlayerOneWinner()) {
            player1Recap.playIntroAnimation();
            player2Recap.shrinkAnimation();
            if (dataSource.isPlayerOneLocal()) {
                NumberedEventAnalytics.getInstance().logEvent(1052);
            } else {
                NumberedEventAnalytics.getInstance().logEvent(1056);
            }
        } else if (dataSource.isPlayerTwoWinner()) {
            player2Recap.playIntroAnimation();
            player1Recap.shrinkAnimation();
            if (dataSource.isPlayerOneLocal()) {
                NumberedEventAnalytics.getInstance().logEvent(1053);
            } else {
                NumberedEventAnalytics.getInstance().logEvent(1052);
            }
        } else {
            // Otherwise play the grow animation for both
            player2Recap.growAnimation();
            player1Recap.growAnimation();
        }
        animateTurnTextIn();
    }

    public final void animateFloatingToken(int x, int y) {
        //move the letter tile to over the play button.
        positionView(floatingToken, x, y, false);
        // The targets add the token's offset in the play button to the button's offset in its
        // container and the container's top. Together these give the token's spot in this view,
        // nudged 3dp right on x. Example: density 2, button left 100, token left 10, start x 40
        // gives dx = 100 + 6 + 10 - 40 = 76.
        final TranslateAnimation anim = new TranslateAnimation(0, playButton.getLeft() + 3.0f * getResources().getDisplayMetrics().density + leftToken.getLeft() - x, 0, playButton.getTop() + leftToken.getTop() + findViewById(R.id.play_button_container).getTop() - y);
        anim.setDuration(800);
        floatingToken.setVisibility(View.VISIBLE);
        // The button background is dimmed to 140 of 255 while the token flies.
        playButton.getBackground().setAlpha(140);
        // Without fill-after, the token returns to its start position when the animation ends. The
        // listener takes over from there.
        anim.setFillAfter(false);
        anim.setAnimationListener(new FloatingTokenAnimationListener(this));
        // setAnimation does not start the animation at once. It runs when the token is next drawn.
        floatingToken.setAnimation(anim);
    }

    public static Button getResignButton(GameScoreView gameScoreView) {
        return gameScoreView.resignButton;
    }

    public static ImageView getFloatingToken(GameScoreView gameScoreView) {
        return gameScoreView.floatingToken;
    }

    public static LinearLayout getPlayButton(GameScoreView gameScoreView) {
        return gameScoreView.playButton;
    }

    public static GameScoreDataSource getDataSource(GameScoreView gameScoreView) {
        return gameScoreView.dataSource;
    }

    public static GameScoreDelegate getDelegate(GameScoreView gameScoreView) {
        return gameScoreView.delegate;
    }

    public static GameScoreRoundPreview getRoundPreview(GameScoreView gameScoreView) {
        return gameScoreView.roundPreview;
    }

    public static EnergyBarView getEnergyBar(GameScoreView gameScoreView) {
        return gameScoreView.energyBar;
    }

    public static void showPulsingToken(GameScoreView gameScoreView) {
        gameScoreView.pulsingToken.setVisibility(View.VISIBLE);
        final ImageView finalLeftToken = gameScoreView.leftToken;
        final ImageView finalPulsingToken = gameScoreView.pulsingToken;
        final LinearLayout playButton = gameScoreView.playButton;
        // The pulsing token is placed exactly over the left token, using the same offset sum as
        // the floating token but without the 3dp nudge.
        positionView(finalPulsingToken, playButton.getLeft() + finalLeftToken.getLeft(),
                playButton.getTop() + finalLeftToken.getTop() + gameScoreView.findViewById(R.id.play_button_container).getTop(), false);
        // Posting lets the pulse start after the repositioned token has been laid out.
        gameScoreView.pulsingToken.post(new PulsingTokenRunnable(gameScoreView));
    }

    public static boolean resetAnimating(GameScoreView gameScoreView) {
        // This returns the assigned value, so it always returns false.
        return gameScoreView.animating = false;
    }

    public static ImageView getPulsingToken(GameScoreView gameScoreView) {
        return gameScoreView.pulsingToken;
    }

    private void captureTurnText() {
        // While the image is already showing, the existing bitmap is kept, so later text changes
        // do not alter what is on screen.
        if (turnTextImage.getVisibility() != View.VISIBLE) {
            // Force the text view to redraw its drawing cache.
            // First turn cache off
            turnText.setDrawingCacheEnabled(false);
            // invalidate the cache by forcing a redraw
            turnText.invalidate();
            // The text is redrawn at 30 into the drawing cache. It is then measured unconstrained
            // and laid out at its natural size, so the cache holds the whole string.
            turnText.setTextSize(30);
            turnText.setDrawingCacheEnabled(true);

            // Now size the view
            turnText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                             View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            turnText.layout(0, 0, turnText.getMeasuredWidth(), turnText.getMeasuredHeight());

            // Recapture the cache
            Bitmap result = turnText.getDrawingCache();
            if (result != null) {
                // The cache bitmap belongs to turnText and is replaced when the cache is rebuilt
                // or disabled, so the image view gets its own copy.
                Bitmap copy = Bitmap.createBitmap(result);
                turnTextImage.setImageBitmap(copy);
            } else {
                // The cache can be null, for example before the view has a usable size. In that
                // case the capture is retried by applyPendingTurnText.
                turnTextPending = true;
            }
        }
    }

    private void animateTurnTextIn() {
        // Show the captured turn text and animate it in
        turnTextImage.setVisibility(View.VISIBLE);
        this.invalidate();
        Animation flipAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.grow_and_shrink);
        turnTextImage.startAnimation(flipAnimation1);
        // Once the image is shown, any pending capture is dropped. captureTurnText skips visible
        // images anyway.
        turnTextPending = false;
    }

    @Override
    public final void onRoundChanged(final int round) {
        delegate.roundChanged(round);
    }
}
