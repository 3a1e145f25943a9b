/*
 * Shows the tournament bracket of four first-round matches, two second-round matches and one
 * final, and runs the dialogs and screen changes around each round. After the first layout pass it
 * sizes and places every bracket view from the scroll view's measured size, then fills them with
 * matches queried from TournamentCenter by round and slot. EventBus events, heartbeats and ticket
 * or energy callbacks feed state back in. A round start runs through startRoundActions,
 * startRound, startRoundStageTwo and then either the animated versus path or the boost fragment on
 * the host TournamentBracketActivity, and each delayed step rechecks inGoodState. The post-match
 * dialogs share mRoundResultsMatch, mPostMatchDialogsDisplayed and a display timestamp, and
 * postMatchDialogsDismissed resets all three together.
 */
package com.meldelix.scramble.ui.tournaments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.SocialShareImages;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.ScrambleInventoryCenter;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.tournaments.TournamentJoinedEvent;
import com.meldelix.scramble.events.tournaments.TournamentMatchFinishedEvent;
import com.meldelix.scramble.events.tournaments.TournamentMatchUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentRefreshBracketPlayerViewEvent;
import com.meldelix.scramble.events.tournaments.TournamentRoundCompleteEvent;
import com.meldelix.scramble.events.tournaments.TournamentRoundUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentServerInactiveEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ads.AdBannerViewManager;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.TicketBarView;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogRoundResults;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogWinLose;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * The fragment is the target of its own dialogs and routes their results through onActivityResult
 * and the button callbacks. It registers for energy and heartbeat callbacks from onCreate to
 * onDestroy, and for EventBus events from onResume to onPause.
 */
public class TournamentBracketFragment extends BaseFragment implements
        View.OnClickListener,
        EnergyObserver,
        TournamentManager.TournamentHeartBeatListener,
        TournamentDialogWinLose.TournamentDialogWinLoseDialogListener {

    /**
     * The same millisecond value serves as the fade-in duration of the bracket and start text and
     * as the start offset of the start-text fade.
     */
    private static final long DELAY_SHOW_TOURNAMENT_START = 1000L;

    // dialogs
    public static final int REQUEST_CODE_WIN_DIALOG = 9981;
    /**
     * Each request code is set as the target request code of the dialog it belongs to;
     * onActivityResult and removeAllKnownDialogs select dialogs by these values.
     */
    public static final int REQUEST_CODE_LOSE_DIALOG = 9982;
    public static final int REQUEST_CODE_PLAY_AGAIN_DIALOG = 9985;
    public static final int REQUEST_CODE_STATISTICS_DIALOG = 9983;
    public static final int REQUEST_CODE_ROUND_RESULTS_DIALOG = 9984;
    public static final int REQUEST_CODE_FINISHED_DIALOG = 9997;
    public static final int REQUEST_CODE_RESIGN_DIALOG = 9999;
    /**
     * This refund variant is used when the player backs out before the tournament has begun;
     * closeDialog maps it to a refunding exit.
     */
    public static final int REQUEST_CODE_RESIGN_DIALOG_REFUND = 9998;

    /**
     * Ten seconds in milliseconds. startRoundActions waits at least this long after the round
     * results dialog appears before starting the next round.
     */
    public static final long MAX_ROUND_RESULTS_DISPLAY_ON_ADVANCE = 1000 * 10;

    private static final int MAX_COUNTDOWN_TIME = 30;

    long mTournamentId;
    TournamentCenter mTournamentCenter;
    private WFUser mCurrentUser;
    private String mTournamentTableId;

    private TextView mFirstPlacePayout;
    private TextView mSecondPlacePayout;
    private TextView mTournamentStartText;
    private TextView mBracketCountdown;
    /**
     * The value -1 means the countdown has not been seeded yet. tournamentHeartBeat then seeds it
     * from the clock once and decrements it on each later beat.
     */
    private int mCountdownTimer = -1;

    TournamentBracketVersusView[] mRoundOnePlayerViews;
    TournamentBracketConnector[] mRoundOneConnectors;
    TournamentBracketVersusView[] mRoundTwoPlayerViews;
    TournamentBracketConnector[] mRoundTwoConnectors;
    TournamentBracketVersusView[] mRoundThreePlayerViews;

    TextView[] mRoundLabels;

    View mActionBar;
    View mTournamentStartLayout;
    View mPayoutContainer;
    BracketHorizontalScrollView mBracketScrollView;
    View mBaseContainer;
    private AdBannerViewManager mAdBannerViewManager;

    /**
     * Horizontal scroll offsets that centre round one, round two and the final on screen. They are
     * computed in the layout listener and stay zero until that listener runs.
     */
    final int[] mRoundScrollXCoordinates = new int[3];
    TicketBarView mTicketBarView;
    private WFNewAlertDialogFragment mTournamentResignDialogFragment;
    /**
     * This player is created in onCreate, started in onResume, paused in onPause and whenever a
     * post-match dialog opens, and released shortly after onDestroy.
     */
    MediaPlayer mWaitingBgmMediaPlayer = null;

    // Match whose round results are currently being displayed
    private TournamentMatch mRoundResultsMatch;
    /**
     * Wall-clock time at which the round results dialog was last shown, or -1 when no results are
     * pending.
     */
    private long mRoundResultsDisplayedTimestamp = -1;
    /**
     * Stays true from the moment round results are queued until postMatchDialogsDismissed runs.
     * While it is set, further results dialogs are blocked and round advances are delayed or skip
     * the scroll.
     */
    private boolean mPostMatchDialogsDisplayed = false;

    /**
     * Stays zero unless a bracket banner ad is placed. When positive, the bracket gets this bottom
     * margin and the layout listener shrinks the views to fit.
     */
    int mBracketBottomMarginOverridePixels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grab the tournament information
        Bundle args = getArguments();
        if (args != null) {
            mTournamentId = args.getLong("tournamentId");
        }

        mTournamentCenter = ManagerRegistry.getTournamentCenter();
        mCurrentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        TournamentTable table = mTournamentCenter.getCurrentTable(mTournamentId);
        // The table id is captured now so playSameTableAgain can still name the table after the
        // tournament has been exited.
        mTournamentTableId = table == null ? null : table.mId;

        // The player is only created when an activity is attached; later sound-manager calls
        // receive whatever value this left, possibly null.
        if (getActivity() != null) {
            // Load the media player.
            mWaitingBgmMediaPlayer = MediaPlayer.create(getActivity(), R.raw.tournament_waiting_bgm_3);
        }

        // Listen for energy or tickets update events
        ManagerRegistry.getGameCenter().addEnergyObserver(this);
        // Both registrations are undone in onDestroy, so the ticket bar and the countdown keep
        // updating even while the fragment is paused.
        ManagerRegistry.getTournamentCenter().addHeartBeatListener(mTournamentId, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only references are cached here. Sizes cannot be known until the first layout pass, so
        // all positioning happens in the global layout listener below.
        final View v = inflater.inflate(R.layout.tournament_bracket_fragment, container, false);
        initializeActionBar(v);
        initializeTicketBar(v);

        ((TextView)v.findViewById(R.id.payout_first_prize_label)).setText(Html.fromHtml(getResources().getString(R.string.tournament_table_row_first_place)));
        ((TextView)v.findViewById(R.id.payout_second_prize_label)).setText(Html.fromHtml(getResources().getString(R.string.tournament_table_row_second_place)));

        // Cache views
        mActionBar = v.findViewById(R.id.action_bar);
        mFirstPlacePayout = (TextView)v.findViewById(R.id.payout_first_prize);
        mSecondPlacePayout = (TextView)v.findViewById(R.id.payout_second_prize);
        mTournamentStartLayout = v.findViewById(R.id.tournament_start_layout);
        mTournamentStartText = (TextView)mTournamentStartLayout.findViewById(R.id.tournament_start_text);
        mPayoutContainer = v.findViewById(R.id.tournament_payout_information);
        mBracketScrollView = (BracketHorizontalScrollView)v.findViewById(R.id.bracket_scroll_view);
        // The bracket stays invisible until the layout listener has sized it, then fades in, so
        // the user never sees the unsized views.
        mBracketScrollView.setVisibility(View.INVISIBLE);

        if (ScrambleAppConfig.isTournamentBracketBannerEnabled()){
            if (ScrambleApplication.getAdManager().areBannerAdsEnabled()){
                mAdBannerViewManager = new AdBannerViewManager((ViewGroup)v.findViewById(R.id.ad_banner_container),
                        ScrambleAnalytics.ZtPhylum.TOURNAMENT_BRACKET);

                // See if there is a bottom margin to override.
                mBracketBottomMarginOverridePixels = getResources().getDimensionPixelSize(R.dimen.ad_container_height);
                // The dimension is the ad container's height. Reserving it as the scroll view's
                // bottom margin keeps the banner from covering the bracket.
                if (mBracketBottomMarginOverridePixels > 0) {
                    ViewGroup.LayoutParams layoutParams = mBracketScrollView.getLayoutParams();
                    // The margin can only be set when the parameters support margins; otherwise
                    // the bracket keeps its layout size and only the later scaling applies.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        // Override the bottom margin.
                        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, mBracketBottomMarginOverridePixels);
                    }
                }
            }
        }

        // The fixed sizes 4, 2, 1 match the bracket shape; the two connector arrays join pairs of
        // views to the next round.
        mRoundOnePlayerViews = new TournamentBracketVersusView[4];
        mRoundOneConnectors = new TournamentBracketConnector[2];
        mRoundTwoPlayerViews = new TournamentBracketVersusView[2];
        mRoundTwoConnectors = new TournamentBracketConnector[1];
        mRoundThreePlayerViews = new TournamentBracketVersusView[1];

        // Round labels
        mRoundLabels = new TextView[3];
        mRoundLabels[0] = (TextView)v.findViewById(R.id.round_one_label);
        mRoundLabels[1] = (TextView)v.findViewById(R.id.round_two_label);
        mRoundLabels[2] = (TextView)v.findViewById(R.id.round_three_label);

        // Round layout building.  Layout must be created after a global layout to know screen size.
        mRoundOnePlayerViews[0] = (TournamentBracketVersusView)v.findViewById(R.id.round_one_player_one_view);
        mRoundOnePlayerViews[1] = (TournamentBracketVersusView)v.findViewById(R.id.round_one_player_two_view);
        mRoundOnePlayerViews[2] = (TournamentBracketVersusView)v.findViewById(R.id.round_one_player_three_view);
        mRoundOnePlayerViews[3] = (TournamentBracketVersusView)v.findViewById(R.id.round_one_player_four_view);

        mRoundOneConnectors[0] = (TournamentBracketConnector)v.findViewById(R.id.round_one_connector_one);
        mRoundOneConnectors[1] = (TournamentBracketConnector)v.findViewById(R.id.round_one_connector_two);

        mRoundTwoPlayerViews[0] = (TournamentBracketVersusView)v.findViewById(R.id.round_two_player_one_view);
        mRoundTwoPlayerViews[1] = (TournamentBracketVersusView)v.findViewById(R.id.round_two_player_two_view);

        mRoundTwoConnectors[0] = (TournamentBracketConnector)v.findViewById(R.id.round_two_connector_one);

        mRoundThreePlayerViews[0] = (TournamentBracketVersusView)v.findViewById(R.id.round_three_player_one_view);

        mBaseContainer = v.findViewById(R.id.base_container);

        // This listener fires after the first layout pass, when the scroll view's width and height
        // are real. It does all the sizing once and then removes itself.
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Both values are the measured size of the scroll view, already reduced by any
                // bottom margin set above, not the physical screen size.
                int screenWidth = mBracketScrollView.getWidth();
                int screenHeight = mBracketScrollView.getHeight();

                // Tablets need a different size scaler.
                float roundViewSizeMultiplier = 0;
                // The multiplier stays 0 without an ad margin; in that case the views are not
                // scaled and the label text sizes below are left unchanged.
                if (mBracketBottomMarginOverridePixels > 0) {
                    // The ratio of the visible height to the full height. For example, a height of
                    // 1000 with a 100 pixel margin gives 1000/1100, about 0.909.
                    roundViewSizeMultiplier = (float)screenHeight / (float)(screenHeight + mBracketBottomMarginOverridePixels);

                    int screenSize = AndroidUtils.getScreenLayout(ScrambleApplication.getInstance());

                    // Only the size bits of the screen layout are compared. Large screens scale by
                    // a further 0.9 (0.909 becomes about 0.818) and extra-large screens by 0.8.
                    switch (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) {
                        case Configuration.SCREENLAYOUT_SIZE_LARGE:
                            roundViewSizeMultiplier *= 0.9;
                            break;

                        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                            roundViewSizeMultiplier *= 0.8;
                            break;
                    }

                    mRoundOnePlayerViews[0].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundOnePlayerViews[1].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundOnePlayerViews[2].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundOnePlayerViews[3].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundTwoPlayerViews[0].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundTwoPlayerViews[1].setViewSizeMultiplier(roundViewSizeMultiplier);
                    mRoundThreePlayerViews[0].setViewSizeMultiplier(roundViewSizeMultiplier);
                }

                // In the worked numbers that follow, assume a scroll view of 1200 by 1000 pixels
                // and a bracket spacing of 20.
                float bracketSpacing = getResources().getDimension(R.dimen.tournament_bracket_spacing);

                // Four round-one views plus five spacings fill the height: (1000 - 5 * 20) / 4 =
                // 225.
                int playerViewOriginalHeight = (int)((screenHeight - 5f * bracketSpacing) / 4f);
                // The width is a fixed multiple of the height, so the view shape stays constant:
                // (int)(1.8613862 * 225) = 418.
                int playerViewOriginalWidth = (int)(1.8613862f * playerViewOriginalHeight);

                int playerViewHeight = playerViewOriginalHeight;
                int playerViewWidth = playerViewOriginalWidth;

                // The final view is 1.6 times the round-one size: 360 by 668 in the example, after
                // truncating 668.8.
                int finalPlayerViewHeight = (int)((float)playerViewOriginalHeight * 1.6f);
                int finalPlayerViewWidth = (int)((float)playerViewOriginalWidth * 1.6f);

                // Each gap is half of the screen width left over beside the view of the round it
                // follows. Here (1200 - 418) / 2 = 391, and round two's 522-wide view leaves a gap
                // of 339.
                int roundOneRoundTwoSpacingWidth = (int) (0.5f * (screenWidth - playerViewWidth));
                int roundTwoRoundThreeSpacingWidth = (int) (0.5f * (screenWidth - (int)(playerViewWidth * 1.25f)));

                // The left margin of round one, which centres its column on the first screen: 391
                // + 418 / 2 = 600, half of 1200.
                int finalsRightMargin = (int) (0.5f * (screenWidth - playerViewWidth));

                // Space left below the four round one views.
                int finalsBottomMargin = (int)(screenHeight - (playerViewHeight * 4) - (4f * bracketSpacing));

                // Reset the size of our layout.
                FrameLayout.LayoutParams baseLayoutParams = new FrameLayout.LayoutParams((int)(finalsRightMargin +
                        playerViewWidth + (int)(1.25f * playerViewWidth) + finalPlayerViewWidth + roundOneRoundTwoSpacingWidth + roundTwoRoundThreeSpacingWidth +
                        0.5f * (screenWidth - finalPlayerViewWidth)), RelativeLayout.LayoutParams.MATCH_PARENT);
                // The container width adds up every column and gap plus half the space left beside
                // the final: 391 + 418 + 522 + 668 + 391 + 339 + 266 = 2995 pixels in the example.
                mBaseContainer.setLayoutParams(baseLayoutParams);

                // Each later offset is a column's left edge minus half the width left beside it,
                // which puts the column at the screen centre.
                mRoundScrollXCoordinates[0] = 0;
                // Example: 391 + 418 + 391 - 339 = 861. Round two starts at 1200, so its centre at
                // 1461 lands at 861 + 600.
                mRoundScrollXCoordinates[1] = (int)(finalsRightMargin + playerViewWidth + roundOneRoundTwoSpacingWidth - (0.5f * (screenWidth - (int)(playerViewWidth * 1.25f))));
                // Example: 2061 - 266 = 1795. The final starts at 2061 and is 668 wide, so its
                // centre at 2395 lands at 1795 + 600.
                mRoundScrollXCoordinates[2] = (int)(finalsRightMargin + playerViewWidth + roundOneRoundTwoSpacingWidth + (int)(playerViewWidth * 1.25f) + roundTwoRoundThreeSpacingWidth - (0.5f * (screenWidth - finalPlayerViewWidth)));

                mBracketScrollView.setRoundScrollXCoordinates(mRoundScrollXCoordinates);

                // Build round one views
                for (int i = 0; i < 4; i++) {
                    RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
                            playerViewWidth,
                            playerViewHeight);
                    // Every round-one view has a spacing-sized top margin; views after the first
                    // are stacked BELOW the previous one. The four views and four gaps take 980 of
                    // the 1000 pixels in the example.
                    layoutParameters.setMargins(finalsRightMargin, (int)bracketSpacing, 0, 0);
                    if (i > 0) {
                        layoutParameters.addRule(RelativeLayout.BELOW, mRoundOnePlayerViews[i - 1].getId());
                    }
                    mRoundOnePlayerViews[i].setLayoutParams(layoutParameters);
                }

                // Build round labels.
                RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                Resources resources = getContext().getResources();
                float dimension = resources.getDimension(R.dimen.tournament_quarter_finals_label_margin);


                // The quarter-finals label uses its own left margin and sits in the top spacing
                // above the first round-one view.
                layoutParameters.setMargins((int)dimension, (int)bracketSpacing, 0, 0);

                mRoundLabels[0].setLayoutParams(layoutParameters);

                // Build connectors
                layoutParameters = new RelativeLayout.LayoutParams(roundOneRoundTwoSpacingWidth, (int)(2*playerViewHeight + bracketSpacing));
                // The first connector starts at the right edge of round-one column and spans two
                // views plus the gap between them (2 * 225 + 20 = 470), joining views 0 and 1.
                layoutParameters.setMargins(finalsRightMargin + playerViewWidth, (int)bracketSpacing, 0, 0);

                mRoundOneConnectors[0].setPlayerViewHeight(playerViewHeight);
                mRoundOneConnectors[0].setLayoutParams(layoutParameters);

                layoutParameters = new RelativeLayout.LayoutParams(roundOneRoundTwoSpacingWidth, (int)(2*playerViewHeight + bracketSpacing));
                layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The second connector is anchored to the bottom, with the height left under the
                // last view (1000 - 900 - 80 = 20 in the example) as its bottom margin, so it
                // mirrors the first over views 2 and 3.
                layoutParameters.setMargins(finalsRightMargin + playerViewWidth, 0, 0, finalsBottomMargin);

                mRoundOneConnectors[1].setPlayerViewHeight(playerViewHeight);
                mRoundOneConnectors[1].setLayoutParams(layoutParameters);

                int quarterFinalSemiFinalLeftMargin = finalsRightMargin + playerViewWidth + roundOneRoundTwoSpacingWidth;
                // This centres the first round-two view on the middle of its connector. With a
                // view height of (int)(225 * 1.25) = 281 it gives 10 + 20 + 225 - 140.5 = 114, so
                // the centre is at about 254.5, and the connector's centre is at 20 + 470 / 2 =
                // 255.
                int quarterFinalsSemiFinalsPvTopMargin = (int)((0.5f * bracketSpacing) + bracketSpacing + playerViewHeight - ((int)(playerViewHeight * 1.25f) * 0.5f));
                // This is the bottom-anchored mirror of the top margin for the second round-two
                // view, so it uses the space left below round one instead of the top spacing.
                int quarterFinalsSemiFinalsPvBottomMargin = (int)((bracketSpacing * 0.5f) + finalsBottomMargin + playerViewHeight - ((int)(playerViewHeight * 1.25f) * 0.5f));

                layoutParameters = new RelativeLayout.LayoutParams((int) (playerViewWidth * 1.25f), (int)(playerViewHeight * 1.25f));
                layoutParameters.setMargins(quarterFinalSemiFinalLeftMargin, quarterFinalsSemiFinalsPvTopMargin, 0, 0);
                mRoundTwoPlayerViews[0].setLayoutParams(layoutParameters);

                layoutParameters = new RelativeLayout.LayoutParams((int) (playerViewWidth * 1.25f), (int)(playerViewHeight * 1.25f));
                layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParameters.setMargins(quarterFinalSemiFinalLeftMargin, 0, 0, quarterFinalsSemiFinalsPvBottomMargin);
                mRoundTwoPlayerViews[1].setLayoutParams(layoutParameters);

                // Position the semifinals label
                layoutParameters = new RelativeLayout.LayoutParams(
                        (int)(playerViewWidth * 1.25f),
                        screenHeight - quarterFinalsSemiFinalsPvBottomMargin - (int)(playerViewHeight * 1.25f) - (quarterFinalsSemiFinalsPvTopMargin + (int)(playerViewHeight * 1.25f)));
                // The semifinals label fills the vertical gap between the two round-two views; its
                // height above is the screen height minus both views and their outer margins.
                layoutParameters.setMargins(
                        quarterFinalSemiFinalLeftMargin,
                        quarterFinalsSemiFinalsPvTopMargin + (int)(1.25f * playerViewHeight),
                        0,
                        0);

                mRoundLabels[1].setLayoutParams(layoutParameters);

                // The round-two connector runs from the top of the first semifinal view to the
                // bottom of the second, so each end meets one view.
                layoutParameters = new RelativeLayout.LayoutParams(
                        roundTwoRoundThreeSpacingWidth,
                        screenHeight - quarterFinalsSemiFinalsPvBottomMargin - quarterFinalsSemiFinalsPvTopMargin);
                layoutParameters.setMargins(quarterFinalSemiFinalLeftMargin + (int)(playerViewWidth * 1.25f), quarterFinalsSemiFinalsPvTopMargin, 0, 0);

                mRoundTwoConnectors[0].setPlayerViewHeight((int)(playerViewHeight * 1.25f));
                mRoundTwoConnectors[0].setLayoutParams(layoutParameters);

                int leftMargin = finalsRightMargin + playerViewWidth + roundOneRoundTwoSpacingWidth + (int)(playerViewWidth * 1.25f) + roundTwoRoundThreeSpacingWidth;
                // Center the final round view vertically
                layoutParameters = new RelativeLayout.LayoutParams(finalPlayerViewWidth, finalPlayerViewHeight);
                // The top margin puts the final's centre at half the screen height: 500 - 180 =
                // 320 in the example.
                layoutParameters.setMargins(leftMargin, (int)((screenHeight * 0.5f) - (finalPlayerViewHeight * 0.5f)), 0, 0);
                mRoundThreePlayerViews[0].setLayoutParams(layoutParameters);

                // Final label fills the space above the final round view.
                layoutParameters = new RelativeLayout.LayoutParams(finalPlayerViewWidth, (int)((screenHeight * 0.5f) - (finalPlayerViewHeight * 0.5f)));
                layoutParameters.setMargins(leftMargin, 0, 0,  0);
                mRoundLabels[2].setLayoutParams(layoutParameters);

                // Adjust the text sizes
                if (roundViewSizeMultiplier > 0) {
                    mRoundLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, mRoundLabels[0].getTextSize() * roundViewSizeMultiplier);
                    mRoundLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, mRoundLabels[1].getTextSize() * roundViewSizeMultiplier);
                    mRoundLabels[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, mRoundLabels[2].getTextSize() * roundViewSizeMultiplier);
                }

                // Only build the layout once.
                if (Build.VERSION.SDK_INT < 16) {
                    // The listener removes itself so the sizing runs once; the removal method was
                    // renamed at API 16, hence the version branch.
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Payout information goes below the final round view.
                layoutParameters = new RelativeLayout.LayoutParams(finalPlayerViewWidth, (int)((screenHeight * 0.5f) - (finalPlayerViewHeight * 0.5f)));
                layoutParameters.setMargins(leftMargin, (int)((screenHeight * 0.5f) + (finalPlayerViewHeight * 0.5f)), 0,  0);
                mPayoutContainer.setLayoutParams(layoutParameters);

                // Scroll offsets only take effect after the new container width has been laid out,
                // so the jump to the current round waits for the next layout pass of the scroll
                // view. That listener also removes itself after one use.
                mBracketScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Release the listener.
                        if (Build.VERSION.SDK_INT < 16) {
                            mBracketScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mBracketScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        scrollToCurrentRound(false);
                    }
                });

                // Made visible here after sizing, with a fade of DELAY_SHOW_TOURNAMENT_START
                // milliseconds.
                mBracketScrollView.setVisibility(View.VISIBLE);

                AlphaAnimation animation= new AlphaAnimation(0.0f,1.0f);
                animation.setDuration(DELAY_SHOW_TOURNAMENT_START);
                mBracketScrollView.startAnimation(animation);

                // Matches are bound only after every view has its final size.
                setMatchesForViews();
            }
        });

        // See if we can use a custom background for our game
        boolean hasCustomBackground = mTournamentCenter.setCustomBackground(mTournamentId, v, (byte) 0);
        // When the tournament supplies its own background, the decorative corner image is hidden
        // so it does not overlap it.
        if (hasCustomBackground) {
            // Hide corner background image when using custom backgrounds
            View cornerBackgroundImage = v.findViewById(R.id.bracket_corner_image);
            if (cornerBackgroundImage != null) {
                cornerBackgroundImage.setVisibility(View.GONE);
            }
        }

        return v;
    }

    /**
     * Binds every bracket slot to its match by (round, slot) index: round 0 has slots 0 to 3,
     * round 1 has slots 0 and 1, round 2 has slot 0. It does nothing once the fragment is no
     * longer live.
     */
    final void setMatchesForViews() {
        if (isFragmentLive()) {
            mRoundOnePlayerViews[0].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 0));
            mRoundOnePlayerViews[1].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 1));
            mRoundOnePlayerViews[2].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 2));
            mRoundOnePlayerViews[3].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 3));
            mRoundTwoPlayerViews[0].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 1, 0));
            mRoundTwoPlayerViews[1].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 1, 1));
            mRoundThreePlayerViews[0].setTournamentMatch(mTournamentCenter.getTournamentMatch(mTournamentId, 2, 0));

            // Each connector gets the two matches whose winners meet in the next round, for
            // example slots 0 and 1 of round 0 feed slot 0 of round 1.
            mRoundOneConnectors[0].setMatches(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 0), mTournamentCenter.getTournamentMatch(mTournamentId, 0, 1));
            mRoundOneConnectors[1].setMatches(mTournamentCenter.getTournamentMatch(mTournamentId, 0, 2), mTournamentCenter.getTournamentMatch(mTournamentId, 0, 3));
            mRoundTwoConnectors[0].setMatches(mTournamentCenter.getTournamentMatch(mTournamentId, 1, 0), mTournamentCenter.getTournamentMatch(mTournamentId, 1, 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeActionBar(getView());
        updateRoundLabelColors();

        TournamentTable table = mTournamentCenter.getCurrentTable(mTournamentId);
        // Without a current table both payouts show as 0, not blank.
        int firstWinnerPayout = table == null ? 0 : table.mWinnerReward;
        int secondWinnerPayout = table == null ? 0 : table.mLoserReward;

        mFirstPlacePayout.setText(getContext().getString(R.string.tournament_payout, firstWinnerPayout));
        mSecondPlacePayout.setText(getContext().getString(R.string.tournament_payout, secondWinnerPayout));

        // The music resumes on every resume, even when a results dialog is about to open;
        // showRoundResultsDialog pauses it again.
        Services.getSoundManager().startMedia(mWaitingBgmMediaPlayer, true);

        TournamentMatch lastUserMatch = getLastMatchForCurrentUser();
        // Results the user missed while away are shown on return, but only for a completed match
        // not yet marked displayed, and only when no post-match dialog flow is already running.
        if (lastUserMatch != null && lastUserMatch.isMatchComplete() && !lastUserMatch.mHasDisplayedResults && !mPostMatchDialogsDisplayed) {
            showRoundResultsDialog(lastUserMatch);
        }

        // All three rounds are refreshed because events may have been missed while unregistered
        // from the EventBus during the pause.
        refreshPlayerViews(0);
        refreshPlayerViews(1);
        refreshPlayerViews(2);

        if (mAdBannerViewManager != null){
            mAdBannerViewManager.startOrStopBannerAdView(getActivity(), false);
        }
        // Registration comes last, after the views are refreshed, and is paired with the
        // unregister at the start of onPause.
        EventBus.getDefault().register(this);
    }

    /**
     * Walks back from the current round to the most recent round in which the current user has a
     * match. For example, if the user lost in round 0 and the tournament is now in round 2, it
     * returns the round 0 match. A negative current round skips the loop and returns null.
     */
    private TournamentMatch getLastMatchForCurrentUser() {
        int round = mTournamentCenter.getCurrentRound(mTournamentId);
        TournamentMatch match = null;
        while (round >= 0) {
            match = mTournamentCenter.getMatchForCurrentUser(mTournamentId, round);
            if (match != null) {
                break;
            }
            round--;
        }
        return match;
    }

    @Override
    public void onPause() {
        // Unregistering first means no event handlers touch the views while the fragment is
        // pausing.
        EventBus.getDefault().unregister(this);
        Services.getSoundManager().pauseMedia(mWaitingBgmMediaPlayer, true);
        super.onPause();
        if (mAdBannerViewManager != null) {
            mAdBannerViewManager.pauseAd();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released one second later on the UI thread rather than at once. The null
        // check and the nulling of the field keep the release to a single call.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWaitingBgmMediaPlayer != null) {
                    mWaitingBgmMediaPlayer.release();
                    mWaitingBgmMediaPlayer = null;
                }
            }
        }, 1000);

        super.onDestroy();
        if (mAdBannerViewManager != null) {
            mAdBannerViewManager.destroy();
        }
        // These removals pair with the registrations in onCreate.
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
        ManagerRegistry.getTournamentCenter().removeHeartBeatListener(mTournamentId, this);
    }

    /**
     * The title shows the current table's title, or a generic tournaments string when there is no
     * table. Tapping it goes through this fragment's own back handling.
     */
    private void initializeActionBar(View v) {
        // Cache the action bar table label
        TournamentTable table = mTournamentCenter.getCurrentTable(mTournamentId);
        String tableLabel;
        if (table == null) {
            tableLabel = getResources().getString(R.string.game_list_ftue_tournaments);
        } else {
            tableLabel = getResources().getString(R.string.tournament_title, table.mTitle);
        }
        TextView titleText = (TextView) v.findViewById(R.id.action_bar_title_text);
        titleText.setText(tableLabel);

        // onBackPressed here chooses between the resign dialogs and an exit, so the title tap and
        // the back key behave the same way.
        v.findViewById(R.id.action_bar_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onBackPressed()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void updateRoundLabelColors() {
        // Negative round values are clamped to 0, so before any round starts the first label is
        // the highlighted one.
        int currentRound = Math.max(0, mTournamentCenter.getCurrentRound(mTournamentId));

        for (int i = 0; i < mRoundLabels.length; i++) {
            if (i == currentRound) {
                mRoundLabels[i].setTextColor(getResources().getColor(R.color.tournament_bracket_round_label_on));
            } else {
                mRoundLabels[i].setTextColor(getResources().getColor(R.color.tournament_bracket_round_label_off));
            }
        }
    }

    private void initializeTicketBar(View v) {
        mTicketBarView = (TicketBarView) v.findViewById(R.id.ticket_bar);
        mTicketBarView.getStoreButton().setOnClickListener(this);

        // Display mode 3 is used before the tournament has begun and mode 2 afterwards;
        // showBracket applies the same rule. tournamentHeartBeat only updates the countdown in
        // mode 3.
        if (!mTournamentCenter.hasTournamentBegun(mTournamentId)) {
            mTicketBarView.setDisplayMode(3);
        } else {
            mTicketBarView.setDisplayMode(2);
        }

        mBracketCountdown = (TextView) v.findViewById(R.id.ticket_bar_bracket_countdown);
    }

    @Override
    public void onClick(View view) {
        // Only the ticket bar's store button is wired to this listener. It opens the store with
        // the tournament id attached.
        if(view == mTicketBarView.getStoreButton()) {
            Intent i = SWFStoreActivity.getStoreIntent(getContext(), 1, SWFStoreActivity.StoreSource.TournamentBracket, GameMode.Tournament);
            i.putExtra("tournamentId", mTournamentId);
            getActivity().startActivity(i);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Before the tournament begins, backing out offers a refunding resign. During play, with
        // the user still alive, it offers a forfeiting resign. In any other case it exits at once
        // with no forfeit and no refund.
        if (!mTournamentCenter.hasTournamentBegun(mTournamentId)) {
            showTournamentResignDialog(REQUEST_CODE_RESIGN_DIALOG_REFUND, false, null);
        } else if (mTournamentCenter.isCurrentPlayerAlive(mTournamentId) && mTournamentCenter.isTournamentInProgress()) {
            showTournamentResignDialog(REQUEST_CODE_RESIGN_DIALOG, false, null);
        } else {
            exitTournament(false, false);
        }

        // Always reports the back press as handled, so the host never applies its own default back
        // action here.
        return true;
    }

    /**
     * At most one resign or finished dialog exists at a time: the field must be null to show
     * another, and closeDialog sets it back to null.
     */
    final void showTournamentResignDialog(int requestCode, boolean winner, TournamentPlayer opponent) {
        if (isFragmentLive() && mTournamentResignDialogFragment == null) {
            // requestCode is kept as the target request code, and closeDialog later reads it to
            // decide between forfeit and refund.
            mTournamentResignDialogFragment = createTournamentResignDialog(winner, opponent == null ? null : opponent.getName());
            mTournamentResignDialogFragment.setDialogListener(this);
            mTournamentResignDialogFragment.setTargetFragment(this, requestCode);
            showDialog(mTournamentResignDialogFragment);
        }
    }

    private WFNewAlertDialogFragment createTournamentResignDialog(boolean winner, String opponentName) {
        // Both dialog kinds are built with request code 153, which the button callbacks and
        // removeAllKnownDialogs match on.
        final int REQUEST_CODE_TOURNAMENT_RESIGN_DIALOG = 153;
        if (winner) {
            return createWinnerDialog(REQUEST_CODE_TOURNAMENT_RESIGN_DIALOG, opponentName);
        } else {
            return createResignDialog(REQUEST_CODE_TOURNAMENT_RESIGN_DIALOG);
        }
    }

    private WFNewAlertDialogFragment createResignDialog(int requestCode) {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getActivity(), requestCode);
        builder.setTitle(R.string.tournament_dialog_resign_title);
        builder.setMessage(R.string.tournament_dialog_resign_description);
        builder.setPositiveButton(R.string.resign);
        builder.setNegativeButton(R.string.btn_cancel);
        return builder.create();
    }

    private WFNewAlertDialogFragment createWinnerDialog(int requestCode, String opponentName) {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getActivity(), requestCode);
        // An empty or null opponent name falls back to a generic unknown-player string.
        final String name = TextUtils.isEmpty(opponentName) ? getString(R.string.txt_lettertile_unknown) : opponentName;
        builder.setTitle(getResources().getString(R.string.tournament_dialog_resign_title_win, name));
        builder.setNegativeButton(R.string.btn_close);
        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ROUND_RESULTS_DIALOG: {
                // For round results: if the view is gone, the pending state is just cleared. If
                // the user is still alive in a running tournament, the state is cleared and the
                // music resumes. Otherwise the win/lose dialog follows, and the post-match state
                // stays set until that dialog closes.
                if (!isFragmentLive()) {
                    // No refresh needed if view destroyed
                    postMatchDialogsDismissed();
                } else if (mTournamentCenter.isCurrentPlayerAlive(mTournamentId) && mTournamentCenter.isTournamentInProgress()) {
                    postMatchDialogsDismissed();
                    playMusicIfPossible();
                } else {
                    // User is out or the tournament is over. Show win/lose dialog.
                    showWinLoseDialog(mTournamentCenter.getLastMatchForCurrentUser(mTournamentId));
                }
                break;
            }

            case REQUEST_CODE_WIN_DIALOG:
            case REQUEST_CODE_LOSE_DIALOG: {
                // Closing the win/lose dialog ends the post-match flow. The fragment then catches
                // up on the scroll position, label colours and tickets, and posts an event so the
                // user's own player views refresh.
                postMatchDialogsDismissed();
                if (isFragmentLive() && mCurrentUser != null){
                    scrollToCurrentRound(true);
                    updateRoundLabelColors();
                    mTicketBarView.refreshUIWithAnimation();

                    // refresh player's views too
                    EventBus.getDefault().post(new TournamentRefreshBracketPlayerViewEvent(mCurrentUser.getUserId()));
                }
                // Result code 7001 from the win/lose dialog requests another game on the same
                // table.
                if (resultCode == 7001) {
                    // play same table again
                    playSameTableAgain();
                }
                break;
            }

            case REQUEST_CODE_FINISHED_DIALOG:
                // Only a positive result from the finished dialog exits; any other result leaves
                // the bracket open.
                if (resultCode == Activity.RESULT_OK) {
                    exitTournament(false, false);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Does nothing unless a results match is pending. Otherwise it marks that match's results as
     * displayed, broadcasts the change, and resets the results match, the flag and the timestamp
     * together.
     */
    private void postMatchDialogsDismissed() {
        if (mRoundResultsMatch != null) {
            mRoundResultsMatch.mHasDisplayedResults = true;
            EventBus.getDefault().post(new TournamentMatchUpdatedEvent(mRoundResultsMatch));
            mRoundResultsMatch = null;
            mPostMatchDialogsDisplayed = false;
            mRoundResultsDisplayedTimestamp = -1;
            if (isFragmentLive()) {
                updateRoundLabelColors();
            }
        }
    }

    private void playSameTableAgain(){
        // The table id is stored for an automatic start; the exit below returns to the lobby,
        // where that table is started.
        ManagerRegistry.getTournamentCenter().setAutoStartTableId(mTournamentTableId);

        // go back to lobby, and then an auto created tournament will be shown
        exitTournament(false, false);
    }

    private void exitTournament(boolean exitForfeit, boolean refund) {
        // Unsubscribe the events
        EventBus.getDefault().unregister(this);

        // Close tournament
        ManagerRegistry.getTournamentCenter().exitTournament(mTournamentId, exitForfeit, refund);

        FragmentActivity activity = getActivity();
        // The host is only told to close when the fragment is live and hosted by
        // TournamentBracketActivity; otherwise only the tournament state is closed.
        if (activity != null && isFragmentLive() && activity instanceof TournamentBracketActivity) {
            TournamentBracketActivity bracketActivity = (TournamentBracketActivity) activity;
            bracketActivity.exitTournament();
        }
    }

    /**
     * A successful join fades the bracket in the same way the layout listener does.
     */
    public void onEventMainThread(TournamentJoinedEvent event) {
        // bracket should be visible now if joined successfully
        mBracketScrollView.setVisibility(View.VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
        animation.setDuration(DELAY_SHOW_TOURNAMENT_START);
        mBracketScrollView.startAnimation(animation);
    }

    /**
     * A failed move always shows the send-move error. Otherwise a dialog appears only when the
     * network is down; an inactive server with a working connection shows nothing. Both dialogs
     * use request code 89, which removeAllKnownDialogs also clears.
     */
    public void onEventMainThread(TournamentServerInactiveEvent event) {
        if (event.mSendMoveFailure) {
            showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(
                    getContext(),
                    89,
                    getSafeString(R.string.error_message_general_title),
                    getSafeString(R.string.tournament_send_move_fail, getSafeString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName())))
            );
        } else if (!AndroidUtils.isNetworkAvailable(getContext())) {
            showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(
                    getContext(),
                    89,
                    getSafeString(R.string.error_message_internet_connection_required_title),
                    getSafeString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName()))
            );
        }
    }

    /**
     * Returns without changing state if either player or the winner is missing, or if post-match
     * dialogs are already up, so one results flow runs at a time.
     */
    public void showRoundResultsDialog(TournamentMatch match) {
        if (match.mPlayerOne == null || match.mPlayerTwo == null || match.getWinner() == null || mPostMatchDialogsDisplayed) {
            return;
        }

        // The timestamp lets startRoundActions keep the results on screen for at least
        // MAX_ROUND_RESULTS_DISPLAY_ON_ADVANCE before the next round.
        mRoundResultsDisplayedTimestamp = System.currentTimeMillis();

        mPostMatchDialogsDisplayed = true;
        mRoundResultsMatch = match;

        // When the dialog cannot be shown, the state just set is cleared at once. That also marks
        // the match as displayed, so onResume will not offer these results again.
        if (getActivity() == null || !isFragmentLive() || !isResumed()) {
            postMatchDialogsDismissed();
            return;
        }

        // The statistics dialog may still be open; remove it before showing the results.
        removeDialog(REQUEST_CODE_STATISTICS_DIALOG);

        TournamentDialogRoundResults.DialogArguments arguments = new TournamentDialogRoundResults.DialogArguments();
        arguments.mPlayerOneId = match.mPlayerOne.getUserId();
        arguments.mPlayerOneScore = match.mPlayerOneScore;
        arguments.mPlayerOneWords = match.mPlayerOneWordCount;
        arguments.mPlayerTwoId = match.mPlayerTwo.getUserId();
        arguments.mPlayerTwoScore = match.mPlayerTwoScore;
        arguments.mPlayerTwoWords = match.mPlayerTwoWordCount;
        arguments.mRoundNumber = match.mRound;
        arguments.mTournamentId = mTournamentId;

        showDialog(TournamentDialogRoundResults.newInstance(this, REQUEST_CODE_ROUND_RESULTS_DIALOG, arguments));

        // Background music pauses while results are shown; playMusicIfPossible restarts it
        // afterwards.
        Services.getSoundManager().pauseMedia(mWaitingBgmMediaPlayer, true);
    }

    /**
     * Matches that are unfinished or that do not include the current user are ignored.
     */
    public void onEventMainThread(TournamentMatchFinishedEvent event) {
        TournamentMatch match = event.mTournamentMatch;

        // Only show results for completed matches the current user is part of.
        if (!match.isMatchComplete() || !match.containsUser(mCurrentUser)) {
            return;
        }

        showRoundResultsDialog(match);
    }

    /**
     * Fills the win/lose dialog with the table, experience, ticket and unlock data, shows it, then
     * applies the experience, tickets and level-up rewards locally.
     */
    public void showWinLoseDialog(TournamentMatch match) {
        // Couldn't find the match for the current user, so nothing to display.
        if (match == null) {
            return;
        }

        boolean isWinner = match.isWinner(mCurrentUser);

        int dialogType;
        // dialogType becomes 1 for the final's winner, 2 for the final's loser, 0 for an
        // earlier-round winner and 3 for an earlier-round loser.
        if (match.mRound == 2) {
            // In final round
            dialogType = isWinner ? 1 : 2;
        } else {
            // In first two rounds
            dialogType = isWinner ? 0 : 3;
        }

        final TournamentDialogWinLose.DialogArguments arguments = new TournamentDialogWinLose.DialogArguments();
        arguments.mDialogType = dialogType;

        arguments.mRound = match.mRound;

        TournamentTable table = mTournamentCenter.getCurrentTable(mTournamentId);
        if (table != null) {
            arguments.mCupImageName = table.mCupImageName;
            arguments.mTableName = table.mName;
        }

        // level information
        long currentLevel = mTournamentCenter.getAdjustedLevel();
        // The dialog receives the experience bases of the current and next levels and of the next
        // two levels as its maximums, with mLevelCurrent set to the adjusted level.
        long baseExperience = mTournamentCenter.getLevelBaseExperience(currentLevel);
        long baseExperienceNext = mTournamentCenter.getLevelBaseExperience(currentLevel + 1);
        arguments.mExperienceBase = baseExperience;
        arguments.mExperienceBaseNext = baseExperienceNext;
        arguments.mExperienceMax = mTournamentCenter.getLevelBaseExperience(currentLevel + 1);
        arguments.mExperienceMaxNext = mTournamentCenter.getLevelBaseExperience(currentLevel + 2);
        arguments.mLevelCurrent = currentLevel;
        arguments.mExperienceFrom = mTournamentCenter.getAdjustedExperience();

        // Experience transition change.
        if (arguments.mExperienceMax > 0) {
           // The gain is only computed when the next level has a positive experience base;
           // otherwise the increase keeps its default value.
           arguments.mExperienceIncrease = mTournamentCenter.calculateExperienceGained(mTournamentId, mCurrentUser, arguments.mExperienceFrom);
        }

        // First and second place in the final earn reward tickets.
        switch (dialogType) {
            // Only the final pays tickets: the winner gets the table's winner reward and has a
            // first-place win recorded for that table name, and the runner-up gets the loser
            // reward.
            case 1: {
                TournamentTable table2 = mTournamentCenter.getCurrentTable(mTournamentId);
                if (table2 != null) {
                    arguments.mRewardTickets = table2.mWinnerReward;
                    TournamentPlayer player = mTournamentCenter.getCurrentPlayer(mTournamentId);
                    if(player != null){
                        player.incrementAllTime1stPlaceWins(table2.mName);
                    }
                }
                break;
            }

            case 2: {
                TournamentTable table2 = mTournamentCenter.getCurrentTable(mTournamentId);
                if (table2 != null) {
                    arguments.mRewardTickets = table2.mLoserReward;
                }
                break;
            }
        }

        // Ticket cost to play the same table again.
        arguments.mPlayAgainTicketCost = mTournamentCenter.getCurrentTable(mTournamentId) != null ? mTournamentCenter.getCurrentTable(mTournamentId).mEntryFee : null;

        // Level-up check, for example: 900 experience plus a gain of 150 against a maximum of 1000
        // gives 1050, which is enough, so the new level is the current level plus one.
        long newExperience = arguments.mExperienceFrom + arguments.mExperienceIncrease;
        boolean levelUp = arguments.mExperienceMax > 0 && newExperience >= arguments.mExperienceMax;

        long newLevel = arguments.mLevelCurrent + (levelUp ? 1 : 0);

        if (levelUp) {
            TournamentTable unlockedTable = mTournamentCenter.getUnlockedTableForLevel(newLevel);
            if (unlockedTable != null) {
                arguments.mUnlockedTable = unlockedTable.mTitle;
            }
        }

        // The arguments already hold the experience from before the grant, so the dialog gets the
        // old value and the increase separately. The local state is updated only after the dialog
        // is created.
        showDialog(TournamentDialogWinLose.newInstance(this, isWinner ? REQUEST_CODE_WIN_DIALOG : REQUEST_CODE_LOSE_DIALOG, arguments, this));
        Services.getSoundManager().pauseMedia(mWaitingBgmMediaPlayer, true);

        // The new level and experience are applied locally, and the reward tickets are added as a
        // tournament win.
        mTournamentCenter.setLevelExperienceGhosted(newLevel, newExperience);
        ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.TournamentWin, arguments.mRewardTickets);

        // The rewards granted are those of the level just completed, currentLevel, not the new
        // one.
        if (levelUp) {
            performLocalLevelUpGrant(currentLevel);
        }
    }

    /**
     * Adds up the reward packages of the completed level by product category. For example, tokens
     * of 5 and 3 in two packages give 8. Each product counts in the first category it matches, in
     * the order mega inspire, mega freeze, ticket, token; products that match none are ignored.
     */
    private void performLocalLevelUpGrant(long currentLevel) {
        List<StorePackage> itemsAwarded = mTournamentCenter.getLevelRewardPackages(currentLevel /* level that was just completed */);

        if(!CollectionUtils.isEmpty(itemsAwarded)) {
            int tokenAward = 0;
            int megaFreezeAward = 0;
            int tournamentTicketAward = 0;
            int megaInspireAward = 0;

            // Packages with no product list are skipped.
            for (StorePackage storePackage : itemsAwarded) {
                if(storePackage.products != null) {
                    for(PackageProduct product : storePackage.products) {
                        if(ScrambleInventoryCenter.isMegaInspireItem(product)) {
                            megaInspireAward += product.quantity;
                        } else if(ScrambleInventoryCenter.isMegaFreezeItem(product)) {
                            megaFreezeAward += product.quantity;
                        } else if(ScrambleInventoryCenter.isTournamentTicketItem(product)) {
                            tournamentTicketAward += product.quantity;
                        } else if(ScrambleInventoryCenter.isTokenItem(product)) {
                            tokenAward += product.quantity;
                        }
                    }
                }
            }

            // All four grants are applied whenever the list is not empty, even when some totals
            // are zero.
            ManagerRegistry.getTokenManager().onTokenGranted(tokenAward);
            ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.TournamentLevelUp, tournamentTicketAward);
            ManagerRegistry.getInventoryCenter().setGhostedMegaInspireGrant(megaInspireAward);
            ManagerRegistry.getInventoryCenter().setGhostedMegaFreezeGrant(megaFreezeAward);
        }
    }

    /**
     * In view mode the round start is delayed so the results stay up for at least ten seconds in
     * total; for example, 3000 ms after they appeared the delay is 7000 ms. Otherwise the bracket
     * updates at once, unless post-match dialogs are open, in which case the win/lose handler does
     * the scroll later.
     */
    public void startRoundActions(final boolean isInViewMode, final int round, boolean animate) {
        final boolean animateVersus = animate;

        if (isInViewMode) {
            long delay = 0;
            // With no results pending, or once ten seconds have passed, the delay stays 0 and the
            // round starts on the next UI pass.
            if (mPostMatchDialogsDisplayed && mRoundResultsDisplayedTimestamp > 0) {
                long timeElapsed = System.currentTimeMillis() - mRoundResultsDisplayedTimestamp;
                if (timeElapsed < MAX_ROUND_RESULTS_DISPLAY_ON_ADVANCE) {
                    // Not viewed for full 10 seconds
                    delay = MAX_ROUND_RESULTS_DISPLAY_ON_ADVANCE - timeElapsed;
                }
            }

            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    startRound(round, animateVersus);
                }
            }, delay);
        } else if (!mPostMatchDialogsDisplayed) {
            // The labels and scroll are updated here only when no post-match dialogs are up; the
            // ticket bar switches to mode 2 in both branches.
            updateRoundLabelColors();
            scrollToCurrentRound(true);
            mTicketBarView.setDisplayMode(2);
        } else {
            mTicketBarView.setDisplayMode(2);
        }
    }

    /**
     * Rounds 1 and 2 select the second-round and final views; any other value, 0 included, selects
     * the four round-one views.
     */
    final void refreshPlayerViews(int round) {
        TournamentBracketVersusView[] playerViews;
        if (round == 1) {
            playerViews = mRoundTwoPlayerViews;
        } else if (round == 2) {
            playerViews = mRoundThreePlayerViews;
        } else {
            playerViews = mRoundOnePlayerViews;
        }

        for (int i = 0; i < playerViews.length; i++) {
            playerViews[i].updatePlayerStatus();
        }
    }

    /**
     * Every delayed step in the round start calls this again, because the fragment, the user's
     * status or the current round may change while waiting. It is true only when the fragment is
     * live, the user is still alive, and round is the current round.
     */
    final boolean inGoodState(int round) {
        return  isFragmentLive() &&
                ManagerRegistry.getTournamentCenter().isCurrentPlayerAlive(mTournamentId) &&
                round == ManagerRegistry.getTournamentCenter().getCurrentRound(mTournamentId);
    }

    /**
     * Compares the tournament's raw game state byte with the given value.
     */
    final boolean isInState(byte state) {
        return ManagerRegistry.getTournamentCenter().getGameState(mTournamentId) == state;
    }

    /**
     * The first stage of a round start: it stops the banner, clears the results state and all
     * dialogs, and shows an empty start overlay. It then pans the bracket, starting from the
     * previous round's column.
     */
    final void startRound(final int round, final boolean animate) {
        if (!inGoodState(round)) {
            // Not in a state to transition
            return;
        }

        if (mAdBannerViewManager != null) {
            mAdBannerViewManager.stopBannerAdView();
        }

        updateRoundLabelColors();

        // Any pending results are marked as displayed here, because the dialogs showing them are
        // removed just below.
        postMatchDialogsDismissed();

        // The overlay is transparent and has no text at this point; its colour is set only when
        // the animated path's fade begins.
        mTournamentStartLayout.setVisibility(View.VISIBLE);
        mTournamentStartText.setText("");
        mTournamentStartLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        removeAllKnownDialogs();
        // Round 0 clamps to column 0; a later round scrolls to the column before it, and stage two
        // then pans on to the current round.
        scrollToRound(Math.max(0, round - 1), true);

        // Stage two is posted to the UI thread so it runs after this stage's changes; it checks
        // inGoodState again before acting.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startRoundStageTwo(round, animate);
            }
        });
    }

    final void startRoundStageTwo(final int round, boolean animate) {
        if (inGoodState(round)) {
            removeAllKnownDialogs();
            // The bound check keeps the index inside the three scroll offsets.
            if (round < 3) {
                scrollToRound(round, true);
            }

            // Round 0 shows the tournament-starting text and later rounds show the round-starting
            // text, based on the centre's current round.
            mTournamentStartText.setText(getResources().getString(mTournamentCenter.getCurrentRound(mTournamentId) == 0 ? R.string.tournament_starting : R.string.tournament_round_starting));
            mTournamentStartLayout.setVisibility(View.VISIBLE);

            // The animated versus path is used only when asked for and when the fragment's view is
            // actually on screen; otherwise the boost fragment is shown at once.
            if (animate && getView().isShown()) {
                showVersusFragmentAnimated(round);
            } else {
                // Skip the animation and go straight to the boost fragment
                showBoostFragment(round);
            }
        }
    }

    /**
     * Hides every part of the bracket screen and hands the round to the host activity's boost
     * fragment. It assumes the host is a TournamentBracketActivity.
     */
    private void showBoostFragment(final int round) {
        // Hide the ui with the bracket
        mActionBar.setVisibility(View.GONE);
        mTicketBarView.setVisibility(View.GONE);
        mTournamentStartLayout.setVisibility(View.GONE);
        mBracketScrollView.setVisibility(View.GONE);
        mTicketBarView.setDisplayMode(2);

        // Show the battle boost fragment
        ((TournamentBracketActivity)getActivity()).showTournamentBoostFragment(round);
    }

    /**
     * The start text fades in after a one-second offset and over one second, turning the overlay's
     * background colour on as it begins. When the fade ends, the versus step runs.
     */
    private void showVersusFragmentAnimated(final int round) {
        // Fade in the tournament starting flytext
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(DELAY_SHOW_TOURNAMENT_START);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTournamentStartLayout.setBackgroundColor(getResources().getColor(R.color.tournament_bracket_starting_dialog));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showVersusFragment(round);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Together with the duration, about two seconds pass before showVersusFragment runs, and
        // that method then waits four seconds more.
        animation.setStartOffset(DELAY_SHOW_TOURNAMENT_START);
        mTournamentStartLayout.startAnimation(animation);
    }

    /**
     * Clears all dialogs again, then after four seconds rechecks inGoodState and requires game
     * state 1. Only then does it hide the bracket and ask the host to show the versus fragment.
     */
    final void showVersusFragment(final int round) {
        if (inGoodState(round)) {
            removeAllKnownDialogs();

            // Show the tournament versus fragment after the flytext delay
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inGoodState(round) && isInState((byte) 1)) {
                        removeAllKnownDialogs();

                        // Hide the ui with the bracket
                        mActionBar.setVisibility(View.GONE);
                        mTicketBarView.setVisibility(View.GONE);
                        mTournamentStartLayout.setVisibility(View.GONE);
                        mBracketScrollView.setVisibility(View.GONE);

                        // Show the versus fragment
                        TournamentMatch match = mTournamentCenter.getMatchForCurrentUser(mTournamentId, round);

                        String tournamentTableName = mTournamentCenter.getCurrentTable(mTournamentId).mName;
                        TournamentPlayer rounds_p1 = match.getPlayerOne();
                        TournamentPlayer rounds_p2 = match.getPlayerTwo();
                        // A missing player is sent as id -1.
                        long playerOneID = rounds_p1 != null ? rounds_p1.getUserId() : -1;
                        long playerTwoID = rounds_p2 != null ? rounds_p2.getUserId() : -1;
                        ((TournamentBracketActivity)getActivity()).showTournamentVersusFragment(
                                mTournamentCenter.getCurrentRound(mTournamentId),
                                playerOneID,
                                playerTwoID,
                                tournamentTableName);

                        // Mode 2 is the started mode, so the countdown in tournamentHeartBeat
                        // stops updating.
                        mTicketBarView.setDisplayMode(2);
                    }
                }
            }, 4000); // 4 seconds after tournament start flytext should fire showing the versus fragment
        }
    }

    /**
     * Restores the bracket UI hidden by the versus or boost path, sets the ticket bar mode from
     * whether the tournament has begun, and pans to the requested round.
     */
    public void showBracket(int availableRound) {
        mActionBar.setVisibility(View.VISIBLE);
        mTicketBarView.setVisibility(View.VISIBLE);
        mBracketScrollView.setVisibility(View.VISIBLE);

        mTournamentStartLayout.setVisibility(View.GONE);

        if (!mTournamentCenter.hasTournamentBegun(mTournamentId)) {
            mTicketBarView.setDisplayMode(3);
        } else {
            mTicketBarView.setDisplayMode(2);
        }

        // Update round label color
        updateRoundLabelColors();

        // The round is clamped to 0 through 2, so -1 scrolls to column 0 and 5 to the final.
        int round = Math.min(Math.max(availableRound, 0), 2);
        scrollToRound(round, true);
    }

    /**
     * Only the views of the updated round are refreshed.
     */
    public void onEventMainThread(TournamentRoundUpdatedEvent event) {
        refreshPlayerViews(event.mRound);
    }

    /**
     * The views are refreshed after four seconds, and only if the fragment is still live by then.
     */
    public void onEventMainThread(final TournamentRoundCompleteEvent event) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFragmentLive()) {
                    refreshPlayerViews(event.mRound);

                    // Final round is over and the current user was not in it: show the winner.
                    if (event.mRound >= 2 && event.mWinner != null) {
                        // When the final ends with a winner and the user had no match in it, the
                        // winner dialog opens with the finished request code.
                        // showTournamentResignDialog does nothing if such a dialog is already
                        // open.
                        if (mTournamentCenter.getMatchForCurrentUser(mTournamentId, event.mRound) == null) {
                            showTournamentResignDialog(REQUEST_CODE_FINISHED_DIALOG, true, event.mWinner);
                        }
                    }
                }
            }
        }, 4000L); // 4 second delay
    }

    /**
     * Clicks carrying no user are ignored. Otherwise the click is logged and the statistics dialog
     * opens for that player.
     */
    public void onEventMainThread(TournamentBracketPlayerView.TournamentBracketPlayerClickedEvent event) {
        if (event.mUser != null) {
            ztrackPlayerClick(event);

            showDialog(TournamentDialogStatistics.newInstance(this, REQUEST_CODE_STATISTICS_DIALOG, event.mUser.getUserId(), mTournamentId, 0, "", null));
        }
    }

    /**
     * Builds an analytics label of "gameover_" or "waiting_" followed by the round identifier. The
     * event type tells a click on the user's own entry from a click on an opponent's by comparing
     * user ids. Nothing is logged without a current user.
     */
    private void ztrackPlayerClick(TournamentBracketPlayerView.TournamentBracketPlayerClickedEvent event) {
        if (mCurrentUser != null) {
            String roundIdentifier = TournamentManager.getRoundIdentifier(event.mRound);

            StringBuilder sb = new StringBuilder();
            TournamentMatch match = ManagerRegistry.getTournamentCenter().getMatchForUser(mTournamentId, event.mRound, event.mUser);
            // A player counts as game over only when the match is complete and they did not win
            // it; a winner or an unfinished match counts as waiting.
            if (match.isMatchComplete() && !match.isWinner(event.mUser)) {
                sb.append("gameover_");
            } else {
                sb.append("waiting_");
            }
            sb.append(roundIdentifier);

            if (mCurrentUser.getUserId() == event.mUser.getUserId()) {
                Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                        ScrambleAnalytics.ZtPhylum.CLICK_YOUR_STATS,
                        ScrambleAnalytics.ZtClass.TOURNAMENT_BRACKET,
                        sb.toString(), null, 0L, null);
            } else {
                Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.TOURNAMENTS,
                        ScrambleAnalytics.ZtPhylum.CLICK_OPPONENT_STATS,
                        ScrambleAnalytics.ZtClass.TOURNAMENT_BRACKET,
                        sb.toString(), null, 0L, null);
            }
        }
    }

    /**
     * The current round is clamped to 0 through 2, so a value below zero before the start still
     * scrolls to round one.
     */
    public void scrollToCurrentRound(boolean animate) {
        int round = Math.min(Math.max(mTournamentCenter.getCurrentRound(mTournamentId), 0), 2);
        scrollToRound(round, animate);
    }


    /**
     * Callers must pass 0, 1 or 2, the indexes of mRoundScrollXCoordinates. Before the layout
     * listener runs every offset is 0, so any round scrolls to the start.
     */
    public void scrollToRound(int round, boolean animate) {
        if (animate) {
            mBracketScrollView.smoothScrollTo(mRoundScrollXCoordinates[round], 0);
        } else {
            mBracketScrollView.setScrollX(mRoundScrollXCoordinates[round]);
        }
    }

    /**
     * Removes every dialog this fragment can open, by request code, including the numeric codes
     * used inline elsewhere.
     */
    protected void removeAllKnownDialogs() {
        removeDialog(REQUEST_CODE_STATISTICS_DIALOG);
        removeDialog(REQUEST_CODE_LOSE_DIALOG);
        removeDialog(REQUEST_CODE_WIN_DIALOG);
        removeDialog(REQUEST_CODE_RESIGN_DIALOG);
        removeDialog(REQUEST_CODE_FINISHED_DIALOG);
        removeDialog(REQUEST_CODE_ROUND_RESULTS_DIALOG);
        removeDialog(REQUEST_CODE_RESIGN_DIALOG_REFUND);
        // 153 is the request code given to the resign and winner dialog builders.
        removeDialog(153); // Tournament resign dialog code
        removeDialog(89);
        removeDialog(324226);
        // closeDialog(false) also dismisses the resign dialog held in the field and clears it, so
        // a later showTournamentResignDialog can open a new one.
        closeDialog(false);
    }

    /**
     * Deferred to the next UI pass. Music restarts only if none of the round results, win or lose
     * dialogs is showing.
     */
    private void playMusicIfPossible() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDialogShown(REQUEST_CODE_ROUND_RESULTS_DIALOG) || isDialogShown(REQUEST_CODE_LOSE_DIALOG) || isDialogShown(REQUEST_CODE_WIN_DIALOG)) {
                    return;
                }

                Services.getSoundManager().startMedia(mWaitingBgmMediaPlayer, true);
            }
        });
    }

    @Override
    public void onEnergyTick() {
    }

    @Override
    public void onEnergyUpdated() {
    }

    /**
     * Mega item changes redraw the ticket bar; energy ticks and updates need nothing here.
     */
    @Override
    public void onMegaFreezeUpdated() {
        mTicketBarView.refreshUI();
    }

    @Override
    public void onMegaInspireUpdated() {
        mTicketBarView.refreshUI();
    }

    @Override
    public void onTicketUpdated() {
        // Ticket changes call the refresh variant with false, unlike the mega item updates.
        mTicketBarView.refreshUI(false);
    }

    /**
     * Sharing uses the current user's match in the final round and the current table; it does
     * nothing if either is missing or the match lacks a player.
     */
    @Override
    public void onShareClicked() {
        TournamentMatch match = mTournamentCenter.getMatchForCurrentUser(mTournamentId, 2);
        TournamentTable table = mTournamentCenter.getCurrentTable(mTournamentId);

        if (match != null && table != null && match.mPlayerOne != null && match.mPlayerTwo != null) {
            TournamentPlayer playerOne = match.mPlayerOne;
            TournamentPlayer playerTwo = match.mPlayerTwo;
            showDialog(SocialShareImages.createGameShareDialog(
                    getBaseActivity(),
                    playerOne.getShortDisplayName(),
                    match.mPlayerOneScore,
                    playerOne.getFacebookId(),
                    playerOne.getLevel(),
                    playerTwo.getShortDisplayName(),
                    match.mPlayerTwoScore,
                    playerTwo.getFacebookId(),
                    playerTwo.getLevel(),
                    table.mName)
            );
        }
    }

    /**
     * Only request code 153, the resign or winner dialog, is handled here: a positive answer runs
     * the exit path in closeDialog.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, String name) {
        super.onPositiveButtonClicked(requestCode, name);
        switch (requestCode) {
            case 153: // Tournament resign dialog code
                closeDialog(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, String name) {
        super.onNegativeButtonClicked(requestCode, name);
        switch (requestCode) {
            case 153: // Tournament resign dialog code
                closeDialog(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogCanceled(int requestCode, String name, boolean isCanceledByUser) {
        super.onDialogCanceled(requestCode, name, isCanceledByUser);
        switch (requestCode) {
            case 153: // Tournament resign dialog code
                closeDialog(false);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing without an activity, a live fragment and an open resign dialog. On a positive
     * answer, the dialog's target request code chooses the exit: RESIGN_DIALOG forfeits,
     * RESIGN_DIALOG_REFUND refunds, and any other code exits with neither.
     */
    private void closeDialog(boolean positive) {
        if (getActivity() != null && isFragmentLive() && mTournamentResignDialogFragment != null) {
            if (positive) {
                int requestCode = mTournamentResignDialogFragment.getTargetRequestCode();

                boolean playerIsAlive = requestCode == REQUEST_CODE_RESIGN_DIALOG;
                boolean refundTicket = requestCode == REQUEST_CODE_RESIGN_DIALOG_REFUND;
                exitTournament(playerIsAlive, refundTicket);
            }

            // Clean up
            mTournamentResignDialogFragment.dismissAllowingStateLoss();
            // Clearing the field lets showTournamentResignDialog open a new dialog later.
            mTournamentResignDialogFragment = null;
        }
    }

    /**
     * Updates the pre-start countdown text on each tournament heartbeat, but only while the ticket
     * bar is in mode 3.
     */
    @Override
    public void tournamentHeartBeat() {

        if (mTicketBarView.getDisplayMode() != 3) {
            return;
        }

        long totalMillis = mTournamentCenter.getBracketCountdownSecondsRemaining(mTournamentId);
        // A value of zero or less shows the countdown string with empty colour and time.
        if (totalMillis <= 0) {
            mBracketCountdown.setText(Html.fromHtml(getResources().getString(R.string.tournament_bracket_countdown, "", "")));
        } else {
            // The countdown is seeded only once from the clock, and each later heartbeat subtracts
            // one. The shown value therefore counts heartbeats and never rereads the clock.
            if (mCountdownTimer < 0) {
                // Timer hasn't started, set it to correct value
                long now = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
                // The value minus the offset-adjusted current time is divided by 1000 and
                // truncated. For example, a difference of 25400 gives 25, and a negative
                // difference clamps to 0.
                mCountdownTimer = Math.max((int)((totalMillis - now) / 1000L), 0);
            } else {
                // Timer started, just decrement at regular intervals
                mCountdownTimer = Math.max(mCountdownTimer - 1, 0);
            }

            // Seconds are shown only while time remains and the current round is not 0; otherwise
            // the complete text is shown.
            if (mCountdownTimer > 0 && mTournamentCenter.getCurrentRound(mTournamentId) != 0) {
                String seconds = getResources().getString(R.string.txt_time_seconds, mCountdownTimer);
                // More than ten seconds shows in white; ten or fewer shows in red.
                String color = mCountdownTimer > 10 ? "#FFFFFF" : "#FF0000";
                mBracketCountdown.setText(Html.fromHtml(getResources().getString(R.string.tournament_bracket_countdown, color, seconds)));
            } else {
                mBracketCountdown.setText(getResources().getString(R.string.tournament_bracket_countdown_complete));
            }
        }
    }
}
