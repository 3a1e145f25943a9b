/*
 * Lets the player fill a row of normal and mega boost slots before a round. Normal slots are
 * charged in energy or tickets and mega boosts are taken from owned stock; the chosen list then
 * goes to the host listener or the tournament center. mBoostList is the shared state: each
 * selection, removal and slide updates it first, then animates the icon overlay in mBoostIconViews
 * at the same index, while mNumUsedEnergy and mDeltaEnergy track what has been committed.
 * onCreateView builds the slots and buttons, and a one-shot layout listener sizes them before
 * placing any boosts passed in the arguments. A rate-limited mega nudge dims the mega area and
 * pulses its buttons until a mega boost is chosen, play is pressed, the store opens or the pulses
 * run out.
 */
package com.meldelix.scramble.ui.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.IncidentRateLimiter;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.WatchToEarnManager;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentManager;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.ui.widget.util.TextSizeResizer;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for energy, ticket and mega boost changes from the game center and inventory, for fast
 * play pause ticks and for tournament heartbeats; the last two drive the top bar countdown, and a
 * fast play tick can also start the game on its own.
 */
public class BoostSelectionFragment extends BaseFragment implements EnergyObserver,
        TournamentFastPlayManager.FastPlayPauseListener, TournamentManager.TournamentHeartBeatListener {


    // Configuration for animation duration of slide down
    private static final int SLIDE_DURATION = 300;
    public static final String INSPIRE_GRANT_PACKAGE = "com.meldelix.scramble.mega_inspire_give_away";
    public static final String FREEZE_GRANT_PACKAGE = "com.meldelix.scramble.mega_freeze_give_away";

    /**
     * The nudge treats containers 3 and 4 as the two mega slots, which matches the slot arrays
     * only when there are three normal slots; both indexes must exist in mBoostContainers.
     */
    private static final int MEGA_BOOST_STARTING_INDEX = 3;
    /**
     * Repeat count shared by every nudge animator; with reverse mode each one runs ten 750 ms
     * passes, 7.5 seconds in all, before it ends on its own.
     */
    private static final int MEGA_NUDGE_PULSE_COUNT = 9;
    private static final long MEGA_NUDGE_PULSE_DURATION = 750L;
    /**
     * Scale the mega frames grow to on each outward pulse; each reversed pass brings them back to
     * their starting scale.
     */
    private static final float MEGA_NUDGE_SCALE = 1.15f;
    /**
     * Factor for the DecelerateInterpolator used on the shrinking passes of the frame pulse.
     */
    private static final float MEGA_NUDGE_ANIMATION_SHRINK_CURVE = 2f;
    // Slot prices above this value are shown as custom cost text
    private static final int DYNAMIC_BOOST_COST_VIEW_THRESHOLD = 3;

    // Logging
    private static final String LOG_TAG = BoostSelectionFragment.class.getSimpleName();

    // intent extras
    public static final String ARGUMENT_KEY_TOURNAMENT_MODE_BOOLEAN = "com.meldelix.scramble.boost.tournament_mode";
    /**
     * Read by processIntentArguments; a missing key leaves the mode off because Bundle.getBoolean
     * returns false by default.
     */
    public static final String ARGUMENT_KEY_FAST_PLAY_MODE_BOOLEAN = "com.meldelix.scramble.boost.fast_play_mode";

    // User interface instance variables
    private TextView mTitleText;
    /**
     * These counter views belong to the top bar and are fetched in initializeTicketBar; the update
     * methods check them for null before writing.
     */
    protected TextView mNumEnergyTextView;
    protected TextView mNumMegaFreezeTextView;
    protected TextView mNumMegaInspireTextView;
    private Button mHelpButton;
    private Button mPlayButton;
    protected View mBoostContainers[];
    /**
     * Per-slot arrays allocated by setupView to the total slot count: mBoostContainers holds the
     * slot backgrounds and mBoostIconViews holds the icon overlay now shown in each slot.
     */
    protected View mBoostIconViews[];
    /**
     * Holds the six standard and mega buttons keyed by type; a value is null when the layout lacks
     * that id, which setBoostEnabled tolerates.
     */
    private HashMap<BoostType, DrawableButton> mButtonList;
    private ViewGroup mRootContainer;
    private BoostSelectionTopBarView mTicketBarView;
    /**
     * Set when standard play starts or the mini store opens, so a second start or store launch is
     * ignored; onResume clears it.
     */
    protected boolean mTransitioning;
    /**
     * Set once by onPlayClickedTournament; from then on selection, deselection and repeated starts
     * are refused for the life of this fragment.
     */
    private boolean mStartingGame = false;

    // Data instance variables
    protected List<BoostType> mBoostList = new ArrayList<>();

    // Energy instance variables
    protected int mNumEnergy = 0;
    /**
     * Owned mega counts as read from the inventory; the remaining amount shown anywhere is this
     * minus the matching entries already placed in mBoostList.
     */
    protected int mNumMegaFreeze = 0;
    protected int mNumMegaInspire = 0;
    /**
     * When true, mega inspire can be placed even with a zero count, and its counter is replaced by
     * an infinity image.
     */
    protected boolean mUnlimitedMegaInspire = false;
    /**
     * Energy committed to the paid normal boosts now placed; spendable energy is mNumEnergy minus
     * this, e.g. 9 held with 2 used leaves 7.
     */
    private int mNumUsedEnergy = 0;

    // Number of out-of-token dialogs shown since the last resume
    protected int mWFNewAlertDialogsShown = 0;

    // Pending energy change shown in the energy display
    private int mDeltaEnergy = 0;
    /**
     * Set once the mega inspire counter has been swapped for the infinity image, so that the swap
     * happens only once.
     */
    private boolean mInfiniteMegaInspireViewSet = false;

    // Mode and tournament state
    protected boolean mIsTournamentMode;
    /**
     * Fast play shares the tournament currency, store types and bar mode, but it plays through the
     * standard start path.
     */
    protected boolean mIsFastPlayMode;
    /**
     * The tournament id keys every tournament center call, and the round decides whether a
     * tournament nudge is considered.
     */
    protected long mTournamentId;
    protected int mTournamentRound;

    // Mega nudge
    boolean mIsMegaNudgeShowing = false;
    /**
     * Chosen in onCreateView and shown once layout completes; mIsMegaNudgeShowing stays true from
     * that choice until hideMegaNudge clears it.
     */
    String mMegaNudgeString;
    /**
     * Collects every animator the nudge starts, two scale pulses and eight arrow fades, so
     * hideMegaNudge can end them all together.
     */
    private ArrayList<ObjectAnimator> mMegaNudgeAnimators = new ArrayList<>();
    private TextView mMegaNudgeMessage;
    private FrameLayout mMegaNudgeFrame;
    private View mMegaBoostDivider;
    private ViewGroup mMegaBoostSelectContainer;
    private FrameLayout mMegaFreezeFrame;
    private FrameLayout mMegaInspireFrame;
    private TextView mMegaFreezeBadgeCounter;
    private TextView mMegaInspireBadgeCounter;
    /**
     * There are two arrows on each side of each mega button; they are visible and fading only
     * while the nudge runs, and are set GONE afterwards.
     */
    private ImageView mMegaFreezeLeftArrowOuter;
    private ImageView mMegaFreezeLeftArrowInner;
    private ImageView mMegaFreezeRightArrowOuter;
    private ImageView mMegaFreezeRightArrowInner;
    private ImageView mMegaInspireLeftArrowOuter;
    private ImageView mMegaInspireLeftArrowInner;
    private ImageView mMegaInspireRightArrowOuter;
    private ImageView mMegaInspireRightArrowInner;

    /**
     * Narrows the base listener to this fragment's callback interface; the cast throws if the
     * attached listener does not implement it.
     */
    @Override
    public TournamentBoostFragmentListener getFragmentListener() {
        return (TournamentBoostFragmentListener) super.getFragmentListener();
    }

    /**
     * Order matters here. The arguments must be read before the game manager is chosen and before
     * the top bar picks its display mode. setupView must allocate the slot arrays before
     * createBoostContainer fills them.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.boost_selection_fragment, container, false);

        processIntentArguments();

        mRootContainer = (ViewGroup) view.findViewById(R.id.boost_root_container);

        // Tournament games keep mGameManager null, so every price and restriction lookup falls
        // back to ScrambleAppConfig and no boost is treated as invalid.
        if (!mIsTournamentMode) {
            mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        }

        // ui references
        initializeActionBar(view);
        initializeTicketBar(view);

        mHelpButton = (Button) view.findViewById(R.id.help_button);
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getSoundManager().playSound(1015);
                // A listener may not be attached, so the help request is forwarded only when one
                // is.
                if (getFragmentListener() != null) {
                    getFragmentListener().showBoostHelp(BoostSelectionFragment.this);
                }
            }
        });

        mPlayButton = (Button) view.findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press of play ends the nudge first, so its animators do not outlive the
                // screen.
                hideMegaNudge();
                // Tournament play only moves the tournament game state; standard play is gated by
                // mTransitioning, so a double tap cannot start the game twice.
                if (mIsTournamentMode) {
                    onPlayClickedTournament();
                } else if (!mTransitioning) {
                    mTransitioning = true;

                    // change the game state to game board so that we can start to record a forfeit
                    if (mIsFastPlayMode && ManagerRegistry.getTournamentFastPlayManager().getState() == TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT) {
                        // Only a fast play session still in boost selection is switched to the
                        // game board state; any other session state is left alone.
                        ManagerRegistry.getTournamentFastPlayManager().setSessionState(TournamentFastPlayManager.FastPlayTournamentState.GAME_BOARD);
                    }
                    onPlayClickedStandard();
                }
            }
        });

        mNormalBoostContainer = view.findViewById(R.id.normal_boost_container);
        mNormalBoostSlotContainer = (ViewGroup) view.findViewById(R.id.boost_outter_container_normal);
        mMegaBoostContainer = view.findViewById(R.id.mega_boost_container);
        mMegaBoostSlotContainer = (ViewGroup) view.findViewById(R.id.mega_power_up_container);

        // Determine the number of normal and mega slots.
        mNumNormalSlots = ScrambleAppConfig.getNormalBoostSlotCount();
        // The counts are set here and set again by setupView, which subclasses can override to
        // adjust the layout before the slots are built.
        mNumMegaSlots = ScrambleAppConfig.getMegaBoostSlotCount();
        mNumTotalSlots = mNumNormalSlots + mNumMegaSlots;

        // Perform any view setup that needs to be done before the regular slots are created.
        setupView(mRootContainer, mNumNormalSlots, mNumMegaSlots);

        // Show custom cost text on all slots if any slot costs more than the threshold
        boolean showCustomCost = false;
        // Prices are looked up by 1-based slot number. With prices 0, 1, 2, 4, 5 this becomes true
        // because 4 exceeds the threshold of 3, and then every positive price uses cost text for a
        // consistent look.
        for(int i=0; i<mNumTotalSlots; i++) {
            if(getPriceForSlot(i+1)>DYNAMIC_BOOST_COST_VIEW_THRESHOLD){
                showCustomCost = true;
                break;
            }
        }
        // Each slot gets its background and price label here, inside the normal or mega container
        // chosen by its index.
        for(int i=0; i<mNumTotalSlots; i++) {
            createBoostContainer(mRootContainer, getPriceForSlot(i + 1), i, showCustomCost);
        }

        // initialize maps
        mButtonList = new HashMap<BoostType, DrawableButton>();
        // Buttons exist only for the six selectable types; WatchToEarn is placed by code and never
        // has a button.
        mButtonList.put(BoostType.Freeze, makeButton(mRootContainer, R.id.freeze, R.drawable.icon_freeze_states, BoostType.Freeze));
        mButtonList.put(BoostType.Inspiration, makeButton(mRootContainer, R.id.hint, R.drawable.icon_inspire_states, BoostType.Inspiration));
        mButtonList.put(BoostType.Spin, makeButton(mRootContainer, R.id.scramble, R.drawable.icon_scramble_states, BoostType.Spin));
        mButtonList.put(BoostType.Vision, makeButton(mRootContainer, R.id.vision, R.drawable.icon_vision_states, BoostType.Vision));
        mButtonList.put(BoostType.MegaFreeze, makeButton(mRootContainer, R.id.megafreeze, R.drawable.icon_megafreeze_states, BoostType.MegaFreeze));
        mButtonList.put(BoostType.MegaInspire, makeButton(mRootContainer, R.id.megainspire, R.drawable.icon_megainspire_states, BoostType.MegaInspire));

        // fill boost list with none
        for(int i = 0; i < mNumTotalSlots; i++) {
            // Every slot starts as None, and this must happen before the first restrictBoostUses
            // call below, which reads every index. Normal slots come first, then mega slots, and
            // within each section placed boosts stay packed to the left, so a removal only needs
            // to slide the entries that follow it.
            mBoostList.add(i, BoostType.None);
        }

        // update ui to display energy and mega freeze
        onEnergyUpdated();
        // These calls read the current balance and mega counts, which the nudge decision further
        // down relies on, and they set the first button states and play button text.
        onMegaFreezeUpdated();
        onMegaInspireUpdated();

        // refresh immediately, but only adjust if layout info is all good
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Slot sizes and overlay positions depend on measured widths, so this waits for
                // the first layout pass in which the normal container has a width; passes with
                // zero width leave the listener registered.
                if (mNormalBoostContainer.getWidth() > 0) {
                    // This code will always run after the view widths are finalized remove the
                    // listener so it doesn't fire again.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // Below Jelly Bean only the older removal method exists.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Verify the boost button height and container width are set correctly.
                    adjustBoostContainerLayouts();
                    adjustBoostButtonText();

                    // Display the mega boost nudge if it is supposed to be shown.
                    if (mIsMegaNudgeShowing) {
                        // The nudge starts here rather than in onCreateView because it fits text
                        // to the already laid-out mega container.
                        displayMegaNudgeAnimation(mMegaNudgeString);
                    }

                    // Populate the boosts after the layout has been fixed
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // populateInitialBoosts checks isFragmentLive itself, since the
                            // fragment may be gone by the time this runnable runs.
                            populateInitialBoosts(getView(), getArguments());
                        }
                    });
                }
            }
        });

        // if tournament, style the view based on the current round
        if (mIsTournamentMode) {
            // Tournament games take the tournament's custom background for this screen; daily
            // challenges instead take their theme's powerup assets.
            ManagerRegistry.getTournamentCenter().setCustomBackground(mTournamentId, view, (byte) 2);
        } else if (mGameManager != null && mGameManager.isDailyChallenge()) {
            // skin the powerup screen based on the current DC theme
            ThemeManager.skinViewWithThemeAssets(view, mGameManager.getDailyChallengeTheme(),
                    "powerup");
        }

        // setup as a modal fragment, ie it receives all the touches
        view.setClickable(true);

        // Registered here and removed only in onDestroy, so balance and mega updates keep arriving
        // while the fragment is paused.
        ManagerRegistry.getGameCenter().addEnergyObserver(this);

        // disable the boosts that the current game does not allow
        disableRestrictedBoosts();

        // find view objects for mega nudge
        mMegaNudgeMessage = (TextView) view.findViewById(R.id.mega_nudge_text);
        // These lookups finish before the layout listener can fire, which matters because both the
        // nudge display and hideMegaNudge use them, and hideMegaNudge is reachable from
        // populateInitialBoosts.
        mMegaNudgeFrame = (FrameLayout) view.findViewById(R.id.mega_nudge_frame);
        mMegaBoostDivider = view.findViewById(R.id.right_divider);
        mMegaBoostSelectContainer = (ViewGroup) view.findViewById(R.id.mega_boost_linear_layout);
        mMegaFreezeFrame = (FrameLayout) view.findViewById(R.id.mega_freeze_frame_container);
        mMegaInspireFrame = (FrameLayout) view.findViewById(R.id.mega_inspire_frame_container);
        mMegaFreezeBadgeCounter = (TextView) view.findViewById(R.id.mega_freeze_notif_counter);
        mMegaInspireBadgeCounter = (TextView) view.findViewById(R.id.mega_inspire_notif_counter);
        mMegaFreezeLeftArrowOuter = (ImageView) view.findViewById(R.id.mega_freeze_left_arrow_outer);
        mMegaFreezeLeftArrowInner = (ImageView) view.findViewById(R.id.mega_freeze_left_arrow_inner);
        mMegaFreezeRightArrowOuter = (ImageView) view.findViewById(R.id.mega_freeze_right_arrow_outer);
        mMegaFreezeRightArrowInner = (ImageView) view.findViewById(R.id.mega_freeze_right_arrow_inner);
        mMegaInspireLeftArrowOuter = (ImageView) view.findViewById(R.id.mega_inspire_left_arrow_outer);
        mMegaInspireLeftArrowInner = (ImageView) view.findViewById(R.id.mega_inspire_left_arrow_inner);
        mMegaInspireRightArrowOuter = (ImageView) view.findViewById(R.id.mega_inspire_right_arrow_outer);
        mMegaInspireRightArrowInner = (ImageView) view.findViewById(R.id.mega_inspire_right_arrow_inner);

        // run the logic for showing the mega boost by throughput logic.
        IncidentRateLimiter theIncidentRateLimiter = new IncidentRateLimiter(
                ScrambleAppConfig.getMegaNudgePreferenceKey(),
                ScrambleAppConfig.getMegaNudgeSurfacingCap(),
                ScrambleAppConfig.getMegaNudgeSurfacingFrequency());

        // The limiter is built from config values each time the screen opens. Once its cap is
        // reached no nudge is considered at all, and each nudge that is shown records the current
        // time with it.
        if (!theIncidentRateLimiter.isLimitReached()) {
            // Game has at least one completed round
            if (mGameManager != null && mGameManager.getCurrentRoundId() > 0) {
                // Show the nudge if we are behind on score
                boolean isForfeitNeeded = (mGameManager.areWePlayer1() ?
                        mGameManager.getTotalScoreForCompletedRounds(0) <
                                mGameManager.getTotalScoreForCompletedRounds(1) :
                        mGameManager.getTotalScoreForCompletedRounds(0) >
                                mGameManager.getTotalScoreForCompletedRounds(1));
                // Behind means the opponent's completed-round total is higher. As player 1 our
                // total is index 0, so 120 against 150 triggers the nudge; as player 2 the
                // comparison is flipped.
                if (isForfeitNeeded) {
                    // If neither mega boost is owned, the message invites a purchase and the flow
                    // is logged as a buy view; otherwise it invites use and is logged as a use
                    // view.
                    if (mNumMegaFreeze <= 0 && mNumMegaInspire <= 0) {
                        // Show mega boost nudge for zero boosts and log flow for B.I.
                        mIsMegaNudgeShowing = true;
                        mMegaNudgeString = getString(R.string.mega_nudge_zero_boosts);
                        Services.getAnalytics().logEvent(
                                ScrambleAnalytics.ZtCounter.FLOWS,
                                ScrambleAnalytics.ZtKingdom.MP_NUDGE,
                                ScrambleAnalytics.ZtPhylum.BUY,
                                ScrambleAnalytics.ZtPhylum.VIEW,
                                mGameManager.isSoloMode() ? ScrambleAnalytics.ZtFamily.SOLO_MODE : ScrambleAnalytics.ZtGenus.PVP,
                                null, 0L, null);
                    } else {
                        // Show mega boost nudge for using boosts and log flow for B.I.
                        mIsMegaNudgeShowing = true;
                        mMegaNudgeString = getString(R.string.mega_nudge_use_boosts);

                        Services.getAnalytics().logEvent(
                                ScrambleAnalytics.ZtCounter.FLOWS,
                                ScrambleAnalytics.ZtKingdom.MP_NUDGE,
                                ScrambleAnalytics.ZtPhylum.USE,
                                ScrambleAnalytics.ZtPhylum.VIEW,
                                mGameManager.isSoloMode() ? ScrambleAnalytics.ZtFamily.SOLO_MODE : ScrambleAnalytics.ZtGenus.PVP,
                                null, 0L, null);
                    }
                    // An incident is recorded only when a nudge was chosen, so rounds in which the
                    // player leads do not count toward the cap.
                    theIncidentRateLimiter.recordIncident(System.currentTimeMillis());
                }
            } else if (mIsTournamentMode && mTournamentRound > 0 && (mNumMegaFreeze > 0 || mNumMegaInspire > 0)) {
                // Later tournament round and the player owns mega boosts.
                mIsMegaNudgeShowing = true;
                // Tournament rounds above 0 nudge only when the player already owns a mega boost,
                // and only with the use message.
                mMegaNudgeString = getString(R.string.mega_nudge_use_boosts);
                theIncidentRateLimiter.recordIncident(System.currentTimeMillis());

                Services.getAnalytics().logEvent(
                        ScrambleAnalytics.ZtCounter.FLOWS,
                        ScrambleAnalytics.ZtKingdom.MP_NUDGE,
                        ScrambleAnalytics.ZtPhylum.USE,
                        ScrambleAnalytics.ZtPhylum.VIEW,
                        ScrambleAnalytics.ZtGenus.PVP,
                        null, 0L, null);
            }
        }

        return view;
    }

    /**
     * Resetting both gates re-enables play and selection after returning from the mini store,
     * which outOfTokens opens after setting them.
     */
    @Override public void onResume() {
        super.onResume();
        mTransitioning = false;
        mWFNewAlertDialogsShown = 0;

        // The heartbeat listener is paired with its removal in onPause; the fast play timer
        // listener is instead removed by unregisterFastPlayTimer when play starts or the fragment
        // is destroyed.
        if(mIsTournamentMode) {
            ManagerRegistry.getTournamentCenter().addHeartBeatListener(mTournamentId, this);
        }

        if(mIsFastPlayMode){
            ManagerRegistry.getTournamentFastPlayManager().addTimerListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mIsTournamentMode) {
            ManagerRegistry.getTournamentCenter().removeHeartBeatListener(mTournamentId, this);
        }
    }

    /**
     * Populate the initial boosts to their slots from the boost list in the given arguments.
     */
    final void populateInitialBoosts(View view, Bundle incomingParams) {
        // Runs from a runnable queued after layout, so it must tolerate a fragment that is no
        // longer live.
        if (!isFragmentLive()) {
            return;
        }

        // The boost list arrives as a string under the tournamentBoosts argument and is decoded by
        // BoostType.convertToList; a null list places nothing.
        String boosts = incomingParams == null ? null : incomingParams.getString("tournamentBoosts");

        // if there is a boost list specified
        List<BoostType> boostTypeList = BoostType.convertToList(boosts);
        int boostCount = boostTypeList == null ? 0 :boostTypeList.size();

        // Populate the boost list
        for (int i = 0; i < boostCount; i++) {
            // None entries are skipped, and each real entry goes through the normal selection path
            // without sounds. Each boost therefore lands in the next free slot of its section and
            // is charged like a tap, so the order in the string becomes the order in the slots.
            if (boostTypeList.get(i) == BoostType.None) {
                continue;
            }
            onBoostSelected(boostTypeList.get(i), false);
        }
    }

    /**
     * Without arguments, every mode flag, id and round keeps its default of false or zero.
     */
    protected void processIntentArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsTournamentMode = arguments.getBoolean(ARGUMENT_KEY_TOURNAMENT_MODE_BOOLEAN);
            mTournamentId = arguments.getLong("tournamentId");
            mTournamentRound = arguments.getInt("tournamentRound");
            mIsFastPlayMode = arguments.getBoolean(ARGUMENT_KEY_FAST_PLAY_MODE_BOOLEAN);
        }
    }

    /**
     * Precondition: layout has run and mega containers 3 and 4 exist. Both are made fully
     * transparent while the nudge frame is drawn over them.
     */
    final void displayMegaNudgeAnimation(String theNudgeMessage){
        // Zero out views
        mBoostContainers[MEGA_BOOST_STARTING_INDEX].setAlpha(0.0f);
        mBoostContainers[MEGA_BOOST_STARTING_INDEX + 1].setAlpha(0.0f);

        // Update textview. Always make sure to do this after view is created so text is refreshed to correct size.
        mMegaNudgeMessage.setVisibility(View.VISIBLE);
        mMegaNudgeMessage.setText(theNudgeMessage);
        // Best fit is measured against the mega slot container with an 18dp reference, which is
        // why the container must already be laid out.
        mMegaNudgeMessage.setTextSizeBestFitOptions(mMegaBoostSlotContainer, getResources().getDimension(
                R.dimen.dimen_18dp), true, true);

        // Update badge counters
        mMegaFreezeBadgeCounter.setVisibility(View.VISIBLE);
        mMegaInspireBadgeCounter.setVisibility(View.VISIBLE);
        // The badges show owned minus placed counts, filled in by updateNudgeBubbles.
        updateNudgeBubbles();

        // Show frame layout dimmer and divider and set backgrounds to black transparend powerup panels.
        mMegaNudgeFrame.setVisibility(View.VISIBLE);
        mMegaBoostSlotContainer.setBackgroundResource(R.drawable.powerup_top_transparent_panel_nudge);
        mMegaBoostDivider.setVisibility(View.INVISIBLE);
        mMegaBoostSelectContainer.setBackgroundResource(R.drawable.powerup_bottom_transparent_panel_nudge);

        // Start nudge pulse.
        // Mega Freeze power up nudge
        animateMegaBoost(mMegaFreezeFrame);
        // Each mega button gets one scale pulse and four arrow fades; all share the same duration
        // and repeat count, so they stay in step.
        animateMegaBoostArrows(mMegaFreezeLeftArrowOuter, mMegaFreezeLeftArrowInner,
                mMegaFreezeRightArrowOuter, mMegaFreezeRightArrowInner);
        // Mega Inspire power up nudge
        animateMegaBoost(mMegaInspireFrame);
        animateMegaBoostArrows(mMegaInspireLeftArrowOuter, mMegaInspireLeftArrowInner,
                mMegaInspireRightArrowOuter, mMegaInspireRightArrowInner);
    }

    /**
     * Pulses the frame between its current scale and 1.15 over ten 750 ms passes; the listener
     * swaps interpolators per pass and tidies up when the run ends.
     */
    private void animateMegaBoost(FrameLayout theDimmer) {
        // Scale the frame in both directions simultaneously.
        PropertyValuesHolder aScaleX = PropertyValuesHolder.ofFloat("scaleX", MEGA_NUDGE_SCALE);
        PropertyValuesHolder aScaleY = PropertyValuesHolder.ofFloat("scaleY", MEGA_NUDGE_SCALE);

        // Create the Object Animator and apply it to the frame
        ObjectAnimator megaNudge = ObjectAnimator.ofPropertyValuesHolder(theDimmer, aScaleX, aScaleY);
        megaNudge.setDuration(MEGA_NUDGE_PULSE_DURATION);
        megaNudge.setRepeatCount(MEGA_NUDGE_PULSE_COUNT);
        megaNudge.setRepeatMode(ObjectAnimator.REVERSE);
        megaNudge.setInterpolator(new FastOutSlowInInterpolator());
        megaNudge.addListener(new AnimatorListenerAdapter() {
            // Starts false because the first pass grows; onAnimationRepeat flips it before each
            // later pass, so after the nine repeats it ends as true.
            boolean isInReverse = false;

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Shrinking passes decelerate with the factor-2 curve, and growing passes return
                // to fast-out-slow-in.
                isInReverse = !isInReverse;
                if (isInReverse) {
                    animator.setInterpolator(new DecelerateInterpolator(MEGA_NUDGE_ANIMATION_SHRINK_CURVE));
                } else {
                    animator.setInterpolator(new FastOutSlowInInterpolator());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the listener first keeps the reverse() or end() calls below, and any
                // later end() from hideMegaNudge, from re-entering this handler.
                animator.removeListener(this);
                // With a zero duration, a reverse snaps the frame back at once instead of
                // animating.
                animator.setDuration(0);
                // Ending on a growing pass happens when hideMegaNudge ends the pulse early, which
                // leaves the frame enlarged, so it is reversed to its start. After a natural
                // finish on a shrinking pass, the first frame to finish hides the nudge; the
                // second then finds the flag cleared and only ends.
                if (!isInReverse) {
                    ((ValueAnimator) animator).reverse();
                } else {
                    if (mIsMegaNudgeShowing) {
                        hideMegaNudge();
                    } else {
                        animator.end();
                    }
                }
            }
        });
        megaNudge.start();
        // Tracked so hideMegaNudge can end it.
        mMegaNudgeAnimators.add(megaNudge);
    }

    /**
     * Fades the four arrows from transparent to opaque and back on the same ten-pass schedule as
     * the frame pulse. They have no end listener of their own; the frame pulse's end handler or
     * hideMegaNudge hides them.
     */
    private void animateMegaBoostArrows(View theLeftArrowOuter, View theLeftArrowInner,
                                        View theRightArrowOuter, View theRightArrowInner) {
        // Set all visible
        theLeftArrowOuter.setVisibility(View.VISIBLE);
        theLeftArrowInner.setVisibility(View.VISIBLE);
        theRightArrowOuter.setVisibility(View.VISIBLE);
        theRightArrowInner.setVisibility(View.VISIBLE);

        // Outer left
        ObjectAnimator leftOuterAnim = ObjectAnimator.ofFloat(theLeftArrowOuter, "alpha", 0f, 1f);
        leftOuterAnim.setDuration(MEGA_NUDGE_PULSE_DURATION);
        leftOuterAnim.setRepeatCount(MEGA_NUDGE_PULSE_COUNT);
        leftOuterAnim.setRepeatMode(ObjectAnimator.REVERSE);
        leftOuterAnim.start();
        // Inner Left
        ObjectAnimator leftInnerAnim = ObjectAnimator.ofFloat(theLeftArrowInner, "alpha", 0f, 1f);
        leftInnerAnim.setDuration(MEGA_NUDGE_PULSE_DURATION);
        leftInnerAnim.setRepeatCount(MEGA_NUDGE_PULSE_COUNT);
        leftInnerAnim.setRepeatMode(ObjectAnimator.REVERSE);
        leftInnerAnim.start();
        // Outer right
        ObjectAnimator rightOuterAnim = ObjectAnimator.ofFloat(theRightArrowOuter, "alpha", 0f, 1f);
        rightOuterAnim.setDuration(MEGA_NUDGE_PULSE_DURATION);
        rightOuterAnim.setRepeatCount(MEGA_NUDGE_PULSE_COUNT);
        rightOuterAnim.setRepeatMode(ObjectAnimator.REVERSE);
        rightOuterAnim.start();
        // Inner right
        ObjectAnimator rightInnerAnim = ObjectAnimator.ofFloat(theRightArrowInner, "alpha", 0f, 1f);
        rightInnerAnim.setDuration(MEGA_NUDGE_PULSE_DURATION);
        rightInnerAnim.setRepeatCount(MEGA_NUDGE_PULSE_COUNT);
        rightInnerAnim.setRepeatMode(ObjectAnimator.REVERSE);
        rightInnerAnim.start();
        // Add to arraylist to be ended later.
        mMegaNudgeAnimators.add(leftOuterAnim);
        mMegaNudgeAnimators.add(leftInnerAnim);
        mMegaNudgeAnimators.add(rightOuterAnim);
        mMegaNudgeAnimators.add(rightInnerAnim);
    }

    /**
     * Safe to call repeatedly: when no nudge is showing, it only refreshes the badge counts.
     */
    final void hideMegaNudge() {
        if (!isAdded()) {
            return;
        }

        if (!mIsMegaNudgeShowing) {
            updateNudgeBubbles();
        } else {
            // The flag must be cleared before the animators are ended. Ending a scale pulse fires
            // its end handler, which would otherwise call back into this method while the loop
            // below walks the list.
            mIsMegaNudgeShowing = false;

            // Enable views
            mBoostContainers[MEGA_BOOST_STARTING_INDEX].setAlpha(1.0f);
            mBoostContainers[MEGA_BOOST_STARTING_INDEX + 1].setAlpha(1.0f);

            // Hide text view
            mMegaNudgeMessage.setText("");
            mMegaNudgeMessage.setVisibility(View.GONE);

            // Dismiss any Dimmers
            mMegaNudgeFrame.setVisibility(View.GONE);
            mMegaBoostSlotContainer.setBackgroundResource(R.drawable.powerup_top_transparent_panel);
            mMegaBoostDivider.setVisibility(View.VISIBLE);
            mMegaBoostSelectContainer.setBackgroundResource(R.drawable.powerup_bottom_transparent_panel);

            // Stop all nudge animations.
            for (ObjectAnimator nudgeAnimation : mMegaNudgeAnimators) {
                nudgeAnimation.end();
            }
            // Cleared so a later nudge starts with an empty list and already-ended animators are
            // not ended again.
            mMegaNudgeAnimators.clear();

            // Turn off arrows
            mMegaFreezeLeftArrowOuter.setVisibility(View.GONE);
            mMegaFreezeLeftArrowInner.setVisibility(View.GONE);
            mMegaFreezeRightArrowOuter.setVisibility(View.GONE);
            mMegaFreezeRightArrowInner.setVisibility(View.GONE);
            mMegaInspireLeftArrowOuter.setVisibility(View.GONE);
            mMegaInspireLeftArrowInner.setVisibility(View.GONE);
            mMegaInspireRightArrowOuter.setVisibility(View.GONE);
            mMegaInspireRightArrowInner.setVisibility(View.GONE);

            updateNudgeBubbles();
        }
    }

    /**
     * Counts are recomputed from the live boost list, e.g. 2 mega freezes owned with 1 placed
     * shows 1. The badges are not hidden when the nudge ends and keep updating through
     * onBoostChange.
     */
    private void updateNudgeBubbles() {
        if (!isAdded()) {
            return;
        }

        // Updates nudge notification bubbles on text change
        mMegaFreezeBadgeCounter.setText(String.valueOf(mNumMegaFreeze - getNumMegaFreezeUsed()));
        mMegaInspireBadgeCounter.setText(String.valueOf(mNumMegaInspire - getNumMegaInspireUsed()));

        // Set best fit for mega boost count text views,
        mMegaFreezeBadgeCounter.setTextSizeBestFitOptions(
                getResources().getDimension(R.dimen.dimen_14dp));
        mMegaInspireBadgeCounter.setTextSizeBestFitOptions(
                getResources().getDimension(R.dimen.dimen_14dp));
    }

    private void initializeActionBar(View view) {
        mTitleText = (TextView) view.findViewById(R.id.action_bar_title_text);
        mTitleText.setText(getString(R.string.pick_power_up_title));
    }

    /**
     * Wires the top bar's store button and picks display mode 1 for tournament and fast play, 2
     * otherwise. It must run after processIntentArguments so that this choice sees the mode flags.
     */
    private void initializeTicketBar(View view) {
        mTicketBarView = (BoostSelectionTopBarView) view.findViewById(R.id.ticket_bar);
        mTicketBarView.getStoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStore();
            }
        });
        mTicketBarView.setDisplayMode((mIsTournamentMode || mIsFastPlayMode) ? 1 : 2);
        // The counter text views are borrowed from the bar, so energy and mega updates write
        // straight into it.
        mNumEnergyTextView = mTicketBarView.getEnergyTextView();
        mNumMegaFreezeTextView = mTicketBarView.getMegaFreezeTextView();
        mNumMegaInspireTextView = mTicketBarView.getMegaInspireTextView();
    }

    /**
     * Opens the full store with PickPowerups as the source and the mode from getGameMode; the
     * tournament id is attached in every mode.
     */
    final void showStore() {
        Intent storeIntent = SWFStoreActivity.getStoreIntent(getContext(), 0,
                SWFStoreActivity.StoreSource.PickPowerups, getGameMode());
        storeIntent.putExtra("tournamentId", mTournamentId);
        getActivity().startActivity(storeIntent);
        // The nudge is dismissed because the player has left for the store.
        hideMegaNudge();
    }

    /**
     * Always consumes the press. Only a regular game lets the listener cancel, so in tournament
     * and fast play back does nothing here.
     */
    @Override
    public boolean onBackPressed() {
        if (!mIsTournamentMode && !mIsFastPlayMode && getFragmentListener() != null) {
            // in a regular game, let the listener cancel the boost selection
            hideMegaNudge();
            getFragmentListener().onCancel(this);
        }

        // eat the press
        return true;
    }

    /**
     * The refund for a removal is the price of the list with the entry minus its price without it;
     * e.g. if two standard boosts cost 3 and one costs 1, removing either refunds 2. The price
     * depends only on the standard count, so which slot is removed does not matter, and a removal
     * that leaves the count unchanged refunds 0.
     */
    private int getBoostCostBasedOnRemoval(List<BoostType> list, int removedAtIndex) {
        // Works on a copy, so the live mBoostList is not changed by the simulated removal.
        List<BoostType> newList = new ArrayList<BoostType>(list);
        int beforeCost = getBoostCost(newList);

        // Simulate removing the item.
        newList.remove(removedAtIndex);
        int afterCost = getBoostCost(newList);
        return beforeCost - afterCost;
    }

    /** Return the total coin cost of all selected non mega-boosts */
    protected int getBoostCost(List<BoostType> list) {
        // Prices come from the current game when there is one, and from app config otherwise, as
        // in tournaments.
        if (mGameManager != null) {
            return mGameManager.getBoostCostForNumberSlots(BoostType.getNumberStandardUsed(list));
        }
        return ScrambleAppConfig.getBoostCostForNumberSlots(BoostType.getNumberStandardUsed(list));
    }

    /**
     * Returns the price of the slot after those already used, by 1-based number; with two standard
     * boosts placed it is the price of slot 3.
     */
    protected int getNextBoostCost(List<BoostType> list) {
        if (mGameManager != null) {
            return mGameManager.getBoostCostForSlot(BoostType.getNumberStandardUsed(list) + 1);
        }
        return ScrambleAppConfig.getBoostCostForSlot(BoostType.getNumberStandardUsed(list) + 1);
    }

    // User events API
    final void onBoostDeselected(int pos) {
        // Changes are refused when an out-of-tokens dialog has been shown since the last resume,
        // once a tournament start has begun, or when the view is gone.
        if (mWFNewAlertDialogsShown > 0 || !isFragmentLive() || getView() == null || mStartingGame) {
            return;
        }

        // Change available coins. Needs to be done even for mega slots because we could have
        // had both mega boost and another boost.
        int boostPrice = getBoostCostBasedOnRemoval(mBoostList, pos);

        // Refund the energy spent on this boost
        if (boostPrice > 0) {
            // The refund was computed before removeBoost clears the slot, because the comparison
            // needs the boost still in the list. Both the committed total and the display delta
            // are reduced, and the counter pulses.
            mNumUsedEnergy -= boostPrice;
            adjustEnergy(boostPrice, true);
        }

        // The type is read now because removeBoost sets the slot to None.
        BoostType parentBoostType = mBoostList.get(pos);
        if (parentBoostType != BoostType.None) {
            removeBoost(pos, parentBoostType);
        }

        // If the boost we're removing is a mega boost, look at what it is and adjust the amount available accordingly.
        if (parentBoostType == BoostType.MegaFreeze) {
            // Passing owned minus placed after the removal shows the restored count, with a pulse.
            adjustMegaFreeze(mNumMegaFreeze - getNumMegaFreezeUsed(), true);
        }
        if (parentBoostType == BoostType.MegaInspire) {
            adjustMegaInspire(mNumMegaInspire - getNumMegaInspireUsed(), mUnlimitedMegaInspire, true);
        }
        // Only one Vision is allowed at a time, so clearing the flag lets it be picked again.
        if (parentBoostType == BoostType.Vision) {
            // allow a vision boost to be picked again
            mIsVisionSelected = false;
        }

        // Shifts stay inside the removed slot's section. With three normal slots holding Freeze,
        // Spin and Vision, removing slot 0 moves Spin to 0 and Vision to 1 and leaves slot 2
        // empty; a mega removal shifts only the later mega slots.
        if (isNormalSlot(pos)) {
            // We've just removed a regular boost. Move the following boosts one space to the left:
            for (int i = pos; i < mNumNormalSlots - 1; i++) {
                if(mBoostList.get(i + 1) != BoostType.None) {
                    bumpSlot(i+1, mBoostList.get(i+1), parentBoostType);
                }
            }
        } else {
            // We've just removed a mega boost. Move the following mega boost(s) one space to the left:
            for (int i = pos; i < mNumTotalSlots - 1; i++) {
                if(mBoostList.get(i + 1) != BoostType.None) {
                    bumpSlot(i+1, mBoostList.get(i+1), parentBoostType);
                }
            }
        }

        // Set the correct enabled/disabled state for all the boosts, and update the text on play button.
        restrictBoostUses(parentBoostType);

        // boost has changed.
        onBoostChange();
    }

    /**
     * Places a boost in the first free slot of its section if the player can pay for it, or opens
     * the mini store instead. A tap when the section has no free slot places nothing but still
     * runs onBoostChange.
     */
    final void onBoostSelected(BoostType boostType, boolean playSounds) {
        if (mWFNewAlertDialogsShown > 0 || !isFragmentLive() || getView() == null || mStartingGame) {
            return;
        }

        // Mega boosts cost no energy; the only check is that the owned count exceeds the number
        // already placed.
        if (boostType == BoostType.MegaFreeze) {
            // Mega boosts go into the first free mega slot
            for (int i = mNumNormalSlots; i < mNumTotalSlots; i++) {
                if (mBoostList.get(i) == BoostType.None) {
                    // Exactly zero remaining counts as out of stock; e.g. owning 1 with 1 placed
                    // opens the mini store, using the boost selection or tournament mega store
                    // type depending on the mode.
                    if (mNumMegaFreeze - getNumMegaFreezeUsed() == 0) {
                        outOfTokens(BoostSelectionFragment.this, boostType.mKey, 0,
                                0, (!mIsTournamentMode && !mIsFastPlayMode) ? MiniTokenStoreFragment.MiniTokenStoreType.BoostSelectionOOT
                                        : MiniTokenStoreFragment.MiniTokenStoreType.TournamentMega);
                    } else {
                        // We have a special slot, and we're not out of the specified special type: place the boost.
                        placeBoost(i, boostType, playSounds);
                        // Refreshes the mega button states and drops the mega counter by one, with
                        // a pulse when sounds are on.
                        restrictBoostUses(boostType);
                        adjustMegaFreeze(mNumMegaFreeze - getNumMegaFreezeUsed(), playSounds);
                        // Hide the mega nudge.
                        hideMegaNudge();
                    }
                    // Only the first free slot is ever considered, whether a boost was placed or
                    // the store opened.
                    break;
                }
            }
        } else if (boostType == BoostType.MegaInspire) {
            // Mega boosts go into the first free mega slot
            for (int i = mNumNormalSlots; i < mNumTotalSlots; i++) {
                if (mBoostList.get(i) == BoostType.None) {
                    // Unlimited mega inspire skips the count check, so it is limited only by free
                    // mega slots and the type's maximum uses.
                    if ((mNumMegaInspire - getNumMegaInspireUsed() == 0) && !mUnlimitedMegaInspire) {
                        outOfTokens(BoostSelectionFragment.this, boostType.mKey, 0,
                                0, (!mIsTournamentMode && !mIsFastPlayMode) ? MiniTokenStoreFragment.MiniTokenStoreType.BoostSelectionOOT
                                        : MiniTokenStoreFragment.MiniTokenStoreType.TournamentMega);
                    } else {
                        // We have a special slot, and we're not out of the specified special type: place the boost.
                        placeBoost(i, boostType, playSounds);
                        restrictBoostUses(boostType);
                        adjustMegaInspire(mNumMegaInspire - getNumMegaInspireUsed(), mUnlimitedMegaInspire, playSounds);
                        // Hide the mega nudge.
                        hideMegaNudge();
                    }
                    break;
                }
            }
        } else {
            // Only one Vision may be in the list. The flag is taken before the price check,
            // released if the player cannot pay, and cleared again in onBoostDeselected.
            if(boostType == BoostType.Vision) {
                // If we already have a vision boost, do not allow
                if(mIsVisionSelected == true) {
                    return;
                } else {
                    mIsVisionSelected = true;
                }
            }

            // Price and spendable energy are computed once, before the loop; e.g. with 5 energy, 3
            // already used and a next price of 3, 2 - 3 is below zero, so the mini store opens
            // with both numbers.
            int nextBoostCost = getNextBoostCost(mBoostList);
            int energyHeld = mNumEnergy - mNumUsedEnergy;
            // Place a boost in the next free slot
            for (int i = 0; i < mNumNormalSlots; i++) {
                if (mBoostList.get(i) == BoostType.None) {
                    // A free slot, price 0, is always placed, even when spendable energy is zero
                    // or negative.
                    if (energyHeld - nextBoostCost < 0 && nextBoostCost > 0) {
                        // If player is out of energy for that boost, display a popup giving them the option to purchase more
                        outOfTokens(BoostSelectionFragment.this, boostType.mKey, energyHeld,
                                nextBoostCost, (!mIsTournamentMode && !mIsFastPlayMode) ? MiniTokenStoreFragment.MiniTokenStoreType.GenericOOT
                                        : MiniTokenStoreFragment.MiniTokenStoreType.TournamentBoost);
                        // if vision boost is denied, release the toggling flag
                        if(boostType == BoostType.Vision) {
                            mIsVisionSelected = false;
                        }
                    } else { // If not, add the boost to their selection and deduct energy if necessary
                        placeBoost(i, boostType, playSounds);
                        // A paid slot raises the committed total and pushes a negative delta to
                        // the display, e.g. 9 shown becomes 7 for a price of 2.
                        if (nextBoostCost > 0) {
                            // Spend the energy for this slot
                            mNumUsedEnergy += nextBoostCost;
                            adjustEnergy(-nextBoostCost, playSounds);
                        }
                        restrictBoostUses(boostType);
                    }
                    break;
                }
            }
        }

        // boost has changed
        onBoostChange();
    }

    /**
     * Returns true when there are no normal slots at all.
     */
    private boolean areNormalSlotsFull() {
        // Look through each slot, searching for empty normal boost slots
        for (int i = 0; i < mNumNormalSlots; ++i) {
            if (mBoostList.get(i) == BoostType.None) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when there are no mega slots at all.
     */
    private boolean areMegaSlotsFull() {
        // Since Mega boosts are always in the mega boost slots, we only need to check them.
        for (int i = mNumNormalSlots; i < mNumTotalSlots; ++i) {
            if (mBoostList.get(i) == BoostType.None) {
                return false;
            }
        }
        return true;
    }

    /**
     *  For each button, we need to enable/disable it individually based on its max uses and how many uses we already have.
     */
    private void restrictBoostUses(BoostType changedBoostType) {
        // Only the group containing the changed type is re-evaluated; the other group keeps its
        // button states until one of its own types changes. The play label depends on whether any
        // slot is filled, which every restrictToBoostMaxUses call works out over the whole list.
        boolean anyBoostSelected = false;

        // If mega freeze or inspire
        if (changedBoostType == BoostType.MegaFreeze || changedBoostType == BoostType.MegaInspire) {
            // Check if mega slots are full and set mega button states accordingly.
            boolean areMegaSlotsFull = areMegaSlotsFull();
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.MegaInspire, areMegaSlotsFull);
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.MegaFreeze, areMegaSlotsFull);
        } else {
            // Set all normal boost button states accordingly
            boolean areNormalSlotsFull = areNormalSlotsFull();
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.Freeze, areNormalSlotsFull);
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.Inspiration, areNormalSlotsFull);
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.Spin, areNormalSlotsFull);
            anyBoostSelected |= restrictToBoostMaxUses(BoostType.Vision, areNormalSlotsFull);
        }

        // set button text based on whether any boosts are selected
        int buttonText = anyBoostSelected ? R.string.play : R.string.pick_power_up_use_no_boost_single_line;
        // The play button says play when anything is selected, and shows the use-no-boost text
        // otherwise.
        mPlayButton.setText(buttonText);
        // requestLayout lets the button resize for the longer or shorter label.
        mPlayButton.requestLayout();
    }

    // Set the correct enabled/disabled state for a specific boost button based on number of that boost selected and how many uses possible
    private boolean restrictToBoostMaxUses(BoostType boostType, boolean areSlotsFull) {
        // Counts this type across all slots and notes whether any slot is filled. A button is
        // enabled only if its count is below the type's mMaxUses, its section has a free slot and
        // canAffordItem agrees; restricted types are disabled and never re-enabled here.
        boolean anyBoostSelected = false;
        int numSelected = 0;
        // Potentially limit boost button by max uses
        for (int i = 0; i < mNumTotalSlots; ++i) {
            BoostType type = mBoostList.get(i);
            if (type == boostType) {
                numSelected++;
            }
            if (type != BoostType.None) {
                anyBoostSelected = true;
            }
        }

        if (!checkAndSetRestrictedBoost(boostType)) {
            setBoostEnabled(mButtonList.get(boostType), numSelected < boostType.mMaxUses
                    && !areSlotsFull && canAffordItem(boostType));
        }
        return anyBoostSelected;
    }

    /**
     * Disables every type the current game rejects; with no game manager, nothing is disabled.
     */
    private void disableRestrictedBoosts() {
        checkAndSetRestrictedBoost(BoostType.Freeze);
        checkAndSetRestrictedBoost(BoostType.Inspiration);
        checkAndSetRestrictedBoost(BoostType.Spin);
        checkAndSetRestrictedBoost(BoostType.Vision);
        checkAndSetRestrictedBoost(BoostType.MegaInspire);
        checkAndSetRestrictedBoost(BoostType.MegaFreeze);
    }

    /**
     * Returns true when the type is invalid for the current game, after disabling its button.
     */
    private boolean checkAndSetRestrictedBoost(BoostType type) {
        boolean boostIsInvalid = false;
        if (mGameManager != null && !mGameManager.isBoostValid(type)) {
            boostIsInvalid = true;
            setBoostEnabled(mButtonList.get(type), false);
        }

        return boostIsInvalid;
    }

    /**
     * Affordability limits buttons only in tournament and fast play. In a regular game every type
     * counts as affordable, so the button stays enabled and a short balance is handled by the mini
     * store on tap.
     */
    private boolean canAffordItem(BoostType itemType) {
        boolean canAfford = true;
        if (mIsTournamentMode || mIsFastPlayMode) {
            if (itemType == BoostType.MegaFreeze) {
                // Mega types need at least one unplaced owned item, or unlimited mega inspire.
                canAfford = (mNumMegaFreeze - getNumMegaFreezeUsed()) > 0;
            } else if (itemType == BoostType.MegaInspire) {
                canAfford = (mNumMegaInspire - getNumMegaInspireUsed()) > 0 || mUnlimitedMegaInspire;
            } else {
                // Standard types need the next slot's price to be free or covered, e.g. 4
                // spendable against a price of 4 is affordable.
                int nextBoostCost = getNextBoostCost(mBoostList);
                int energyHeld = mNumEnergy - mNumUsedEnergy;
                canAfford = (nextBoostCost == 0 || (energyHeld - nextBoostCost) >= 0);
            }
        }

        return canAfford;
    }

    // Set whether the button is enabled or not
    private void setBoostEnabled(DrawableButton button, boolean enabled) {
        // makeButton returns null when the layout has no view for a type, so null buttons are
        // skipped; the label shadow color follows the enabled state.
        if (button != null) {
            button.setEnabled(enabled);
            button.getTextView().setShadowColor(getResources().getColor(
                    enabled ? R.color.orange_button_shadow : R.color.orange_button_shadow_disabled));
        }
    }

    /**
     * Slot numbers are 1-based here, matching getNextBoostCost.
     */
    protected int getPriceForSlot(int i) {
        if (mGameManager != null) {
            return mGameManager.getBoostCostForSlot(i);
        }
        return ScrambleAppConfig.getBoostCostForSlot(i);
    }

    /**
     * The tournament start runs only once: it disables play and help and, when the tournament game
     * is in state 2, sets it to state 3. onBoostChange has already sent the boosts to the
     * tournament center, so the listener is not called.
     */
    protected void onPlayClickedTournament() {
        if (!mStartingGame) {
            mStartingGame = true;
            mPlayButton.setEnabled(false);
            mHelpButton.setEnabled(false);
            Services.getSoundManager().playSound(1016);

            // move the tournament game out of the boost selection state
            if (ManagerRegistry.getTournamentCenter().getGameState(mTournamentId) == 2) {
                ManagerRegistry.getTournamentCenter().setGameState(mTournamentId,
                        (byte) 3, "boostFragment");
            }
        }
    }

    /**
     * Commits a standard or fast play selection. It takes the placed mega boosts from the
     * inventory, logs one event per filled slot, may add a watch-to-earn slot, then hands the list
     * to the listener.
     */
    protected void onPlayClickedStandard() {
        // Boost Selection fragment should not be directly accessible without an active game.
        if (mGameManager == null) {
            // Without a game there is nothing to start, so the host activity is closed.
            getActivity().finish();
        } else {
            // Decrement mega freeze and mega inspire amounts as needed.
            final long gameId = mGameManager.getGameId();
            // While an out-of-tokens dialog has been shown since the last resume, or with no
            // listener, nothing is consumed, logged or handed off.
            if (mWFNewAlertDialogsShown > 0 || getFragmentListener() == null) {
                return;
            }

            // Inventory use counts come from the placed entries, e.g. one MegaFreeze in the list
            // uses one.
            ManagerRegistry.getInventoryCenter().useMegaFreeze(getNumMegaFreezeUsed(), gameId);
            ManagerRegistry.getInventoryCenter().useMegaInspire(getNumMegaInspireUsed(), gameId);

            final String eventClass;
            // Daily challenges log under the daily challenge class; other games use round_ plus
            // the next round number, e.g. round id 0 gives round_1.
            if (mGameManager.isDailyChallenge()) {
                eventClass = ScrambleAnalytics.ZtClass.NEW_DC.toString();
            } else {
                eventClass = "round_" + String.valueOf(mGameManager.getCurrentRoundId() + 1);
            }
            final String eventLabel = String.valueOf(gameId);

            // Logs start of boosts
            final ScrambleAnalytics.ZtPhylum[] eventAction = {
                    ScrambleAnalytics.ZtPhylum.SLOT_1_EQUIPPED,
                    ScrambleAnalytics.ZtPhylum.SLOT_2_EQUIPPED,
                    ScrambleAnalytics.ZtPhylum.SLOT_3_EQUIPPED,
                    ScrambleAnalytics.ZtPhylum.MEGA_SLOT_1_EQUIPPED,
                    ScrambleAnalytics.ZtPhylum.MEGA_SLOT_2_EQUIPPED
            };

            // eventAction is indexed by slot, so this loop assumes at most five slots. Fast play
            // logs the event's player capacity and entry fee, or -1 when there is no event data.
            for(int i = 0; i < mBoostList.size(); i++) {
                BoostType boost = mBoostList.get(i);
                if(boost != BoostType.None && mGameManager != null) {
                    if (mIsFastPlayMode) {
                        FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
                        Services.getAnalytics().logEvent(
                                ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                                ScrambleAnalytics.ZtKingdom.BOOST,
                                eventAction[i],
                                ScrambleAnalytics.ZtClass.LIGHTNING_ROUND,
                                getBoostTypeFamily(boost),
                                String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1),
                                eventData != null ? eventData.mEntryFee : -1L,
                                null);
                    } else {
                        if (TextUtils.equals(eventClass, ScrambleAnalytics.ZtClass.NEW_DC.toString())) {
                            Services.getAnalytics().logEvent(
                                    ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                                    ScrambleAnalytics.ZtKingdom.BOOST,
                                    eventAction[i],
                                    ScrambleAnalytics.ZtClass.NEW_DC.toString(),
                                    getBoostTypeFamily(boost),
                                    null,
                                    boost.mStartCount, // Number of boosts at the start of game
                                    eventLabel);
                        } else {
                            Services.getAnalytics().logEvent(
                                    ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                                    ScrambleAnalytics.ZtKingdom.BOOST,
                                    eventAction[i],
                                    eventClass,
                                    getBoostTypeFamily(boost),
                                    null,
                                    boost.mStartCount, // Number of boosts at the start of game
                                    eventLabel);
                        }
                    }
                    // Log each Mega Power Up equiped as mega use event if session m is active
                    if (ScrambleAppConfig.isSessionMActive()) {
                        if ((boost == BoostType.MegaFreeze ) || (mBoostList.get(i) == BoostType.MegaInspire)) {
                            SessionM.getInstance().logAction("use mega power-up");
                        } else {
                            SessionM.getInstance().logAction("use power-up");
                        }
                    }
                }
            }

            // The host must be a ScrambleGameActivity, since the cast is unchecked.
            ScrambleGameActivity gameActivity = (ScrambleGameActivity) getActivity();
            WatchToEarnManager watchToEarnManager = gameActivity.watchToEarnManager().get();
            // Watch-to-earn is considered only in regular non-solo games whose activity has a
            // manager and where the feature is enabled.
            if (watchToEarnManager != null && WatchToEarnManager.isEnabled() && !mIsFastPlayMode && !mIsTournamentMode && !mGameManager.isSoloMode()) {
                ScrambleAnalytics.ZtGenus eventGenus;
                if (mGameManager.isDailyChallenge())
                    eventGenus = ScrambleAnalytics.ZtGenus.DC;
                else
                    eventGenus = ScrambleAnalytics.ZtGenus.PVP;
                boolean showWatchToEarnSlot = false;
                // Scanning from the right finds the rightmost empty slot; every slot after it is
                // filled, so sliding them one place left frees the last slot. E.g. with five slots
                // Freeze, None, None, MegaFreeze, MegaInspire, index 2 is found, the two megas
                // move to 2 and 3, and WatchToEarn goes into 4.
                if (watchToEarnManager.isAdReadyToShow()) {
                    // Check if one of the boost slots is empty.
                    for (int i = mNumTotalSlots - 1; i >= 0; i--) {
                        if (mBoostList.get(i) != BoostType.None)
                            continue;

                        // An empty slot exists. Fill it with the Watch to Earn
                        if (i != mNumTotalSlots - 1) {
                            // If it's not the right most slot, it means an earlier slot was empty
                            // which we want to move to the right most spot.
                            for (int slot = i; slot < mNumTotalSlots - 1; slot++) {
                                // Each move clears the source slot through removeBoost, which also
                                // plays its removal sound, and then places the same type one slot
                                // left without sound.
                                BoostType boostType = mBoostList.get(slot + 1);
                                removeBoost(slot + 1, boostType);
                                placeBoost(slot, boostType, false);
                            }
                        }

                        // Put Watch to Earn into the last slot regardless.
                        placeBoost(mNumTotalSlots - 1, BoostType.WatchToEarn, false);
                        showWatchToEarnSlot = true;
                        break;
                    }
                    // The offer is reported to the manager; the logged icon action depends on the
                    // ads and first-time-user config.
                    if (showWatchToEarnSlot) {
                        watchToEarnManager.didOfferAd();
                        ScrambleAnalytics.ZtPhylum iconAction = ScrambleAppConfig.shouldShowAds() || !ScrambleAppConfig.shouldShowWatchToEarnFTUE() ? ScrambleAnalytics.ZtPhylum.ICON
                                : ScrambleAnalytics.ZtPhylum.ICON_GREY;
                        Services.getAnalytics().logEvent(
                                ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
                                ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
                                iconAction,
                                ScrambleAnalytics.ZtClass.VIEW,
                                null,
                                eventGenus,
                                0L,
                                String.valueOf(gameId));
                    } else {
                        // With every slot filled, the ad is not offered and the reason is logged
                        // as slot filled.
                        watchToEarnManager.didNotOfferAd();
                        ScrambleAnalytics.ZtFamily reason = ScrambleAnalytics.ZtFamily.SLOT_FILLED;
                        Services.getAnalytics().logEvent(
                                ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
                                String.valueOf(ScrambleAnalytics.ZtPhylum.ICON),
                                String.valueOf(ScrambleAnalytics.ZtClass.HIDDEN),
                                reason,
                                String.valueOf(eventGenus),
                                0L,
                                String.valueOf(gameId));
                    }
                } else {
                    // When no ad is ready, the no-ad reason is logged instead.
                    watchToEarnManager.didNotOfferAd();
                    ScrambleAnalytics.ZtFamily reason = ScrambleAnalytics.ZtFamily.NO_AD;
                    Services.getAnalytics().logEvent(
                            ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
                            String.valueOf(ScrambleAnalytics.ZtPhylum.ICON),
                            String.valueOf(ScrambleAnalytics.ZtClass.HIDDEN),
                            reason,
                            String.valueOf(eventGenus),
                            0L,
                            String.valueOf(gameId));
                }
            }

            // The fast play timer is removed before the handoff, so a later tick cannot call this
            // method again. The listener receives mBoostList itself, not a copy.
            unregisterFastPlayTimer();
            getFragmentListener().doneBoostSelection(mBoostList, BoostSelectionFragment.this);
            Services.getSoundManager().playSound(1016);
        }
    }

    /**
     * Maps a boost type to its analytics family; None and any type not listed give null.
     */
    private static ScrambleAnalytics.ZtFamily getBoostTypeFamily(BoostType boost) {
        ScrambleAnalytics.ZtFamily eventLabel = null;
        if (boost == BoostType.Freeze) {
            eventLabel = ScrambleAnalytics.ZtFamily.FREEZE;
        } else if (boost == BoostType.MegaFreeze) {
            eventLabel = ScrambleAnalytics.ZtFamily.MEGA_FREEZE;
        } else if (boost == BoostType.Inspiration) {
            eventLabel = ScrambleAnalytics.ZtFamily.INSPIRATION;
        } else if (boost == BoostType.Spin) {
            eventLabel = ScrambleAnalytics.ZtFamily.SCRAMBLE;
        } else if (boost == BoostType.Vision) {
            eventLabel = ScrambleAnalytics.ZtFamily.VISION;
        } else if (boost == BoostType.MegaInspire) {
            eventLabel = ScrambleAnalytics.ZtFamily.MEGA_INSPIRE;
        } else if (boost == BoostType.WatchToEarn) {
            eventLabel = ScrambleAnalytics.ZtFamily.WATCH_TO_EARN;
        }
        return eventLabel;
    }

    /**
     * Runs after every selection attempt. In tournaments the full list is pushed each time, which
     * is how a tournament start knows the boosts; the nudge badges are then refreshed.
     */
    private void onBoostChange() {
        // send the updated boost list to the tournament center
        if(mIsTournamentMode) {
            ManagerRegistry.getTournamentCenter().setBoostsForCurrentGame(mTournamentId, mBoostList);
        }

        updateNudgeBubbles();
    }

    // Move a boost from one slot to the one on the left
    private void bumpSlot(int i, BoostType boost, BoostType parentBoost) {
        // The list moves first and the icon slide follows, so the data is already correct while
        // the slide animates.
        mBoostList.set(i - 1, mBoostList.get(i));
        mBoostList.set(i, BoostType.None);
        downBoost(i, mBoostList, boost, parentBoost);
    }

    // Service calls to place on-screen boost. Can pass in None
    protected void placeBoost(int i, BoostType boost, boolean playSound) {
        // If we're clearing the slot, just clear the data in mBoostList.
        if (boost == BoostType.None) {
            // Clearing only rewrites the list entry and hands position i to downBoost, which moves
            // the icon from i to i - 1.
            mBoostList.set(i, boost);
            downBoost(i, mBoostList, boost, null);
        } else {
            // Otherwise, fully place the boost in the UI
            mBoostList.set(i, boost);
            // Placing writes the list entry before addBoost builds the overlay at the slot.
            addBoost(boost.mImageResource, i, mBoostList, boost, playSound);
            if (playSound) {
                // Sounds are chosen by type: MegaFreeze shares Freeze's id, and every other type
                // not listed, including MegaInspire and WatchToEarn, uses Vision's id.
                switch (boost) {
                    case Freeze:
                        Services.getSoundManager().playSound(1053);
                        break;
                    case MegaFreeze:
                        Services.getSoundManager().playSound(1053);
                        break;
                    case Inspiration:
                        Services.getSoundManager().playSound(1054);
                        break;
                    case Spin:
                        Services.getSoundManager().playSound(1055);
                        break;
                    case Vision:
                        Services.getSoundManager().playSound(1056);
                        break;
                    default:
                        Services.getSoundManager().playSound(1056);
                        break;
                }
            }
        }
    }

    /**
     * Sizes every slot from the normal container's inner width, so normal and mega slots match.
     * E.g. width 600 with 20 px padding on each side gives 560; three slots give 186 each, and
     * subtracting half the left padding (10) gives 176, with slots placed 186 px apart.
     */
    final void adjustBoostContainerLayouts() {
        // The boost list should allow for the normal and mega boosts to be the same size. So
        // calculate his based on the location that will have the most boosts.
        int maxNumBoosts = Math.max(mNumNormalSlots, mNumMegaSlots);

        View normalBoostContainer = mNormalBoostContainer.findViewById(R.id.boost_outter_container_normal);
        int horizontalPaddingSize = normalBoostContainer.getPaddingLeft() + normalBoostContainer.getPaddingRight();
        int boostContainerW = normalBoostContainer.getWidth() - horizontalPaddingSize;
        int boostContainerPadding = normalBoostContainer.getPaddingLeft() >> 1;

        // Integer division drops the remainder, and whichever section has more slots sets the
        // size.
        int boostContainerSize = (boostContainerW / maxNumBoosts) - boostContainerPadding;

        if (mBoostContainers.length > 0) {
            // Horizontal step from one slot to the next.
            int initialPadding = boostContainerSize + boostContainerPadding;

            // For each boost in the normal and mega layout.
            int boostsInMegaBoostLayout = mNumNormalSlots + mNumMegaSlots;
            // Mega slots restart at margin 0 in their own container: with three normal slots,
            // indexes 3 and 4 map to positions 0 and 1 and get margins 0 and 186.
            for (int i = 0; i < boostsInMegaBoostLayout; i++) {
                View boostContainer = mBoostContainers[i];
                boostContainer.getLayoutParams().width = boostContainerSize;
                boostContainer.getLayoutParams().height = boostContainerSize;
                // All mega boosts should start directly after the normal boosts. Mod by i by mNumNormalSlots
                setLeftMargin(boostContainer, (i % mNumNormalSlots) * initialPadding, 0, true);
            }
        }
    }

    /**
     * Sets the four standard buttons to the smallest of their current text sizes so the labels
     * match. getTextSize returns pixels, hence COMPLEX_UNIT_PX.
     */
    final void adjustBoostButtonText() {
        TextView frozenText = mButtonList.get(BoostType.Freeze).getTextView();
        TextView hintText = mButtonList.get(BoostType.Inspiration).getTextView();
        TextView scrambleText = mButtonList.get(BoostType.Spin).getTextView();
        TextView revealText = mButtonList.get(BoostType.Vision).getTextView();

        TextView[] buttonTextViews = new TextView[]{ frozenText, hintText, scrambleText, revealText };
        float minSize = buttonTextViews[0].getTextSize();

        for (int i = 1; i < buttonTextViews.length; i++) {
            minSize = Math.min(minSize, buttonTextViews[i].getTextSize());
        }

        for (int i = 0; i < buttonTextViews.length; i++) {
            // Best fit is turned off first so it cannot resize the text again afterwards.
            if (buttonTextViews[i] instanceof TextSizeResizer.TextSizeBestFittable) {
                buttonTextViews[i].disableTextSizeBestFit();
            }
            buttonTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        }
    }

    /**
     * Clears the list entry at once, but removes the overlay only when the scale-down animation
     * ends.
     */
    private void removeBoost(final int pos, final BoostType type) {
        mBoostList.set(pos, BoostType.None);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boost_scale_down);

        final View view = mBoostIconViews[pos];
        // The click listener is dropped before animating, so a second tap cannot deselect the same
        // slot twice.
        view.setOnClickListener(null);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // not much to do
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignore for now
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden and detached once it has shrunk; the array entry still
                // points to it until a later placement or slide replaces it.
                view.setVisibility(View.INVISIBLE);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });

        // Play the removal sound
        Services.getSoundManager().playSound(1029);
    }

    /**
     * In regular games the spendable balance is the token count minus the cost of the move itself,
     * e.g. 10 tokens with a move cost of 1 gives 9; tournament and fast play use the ticket
     * balance. mNumUsedEnergy is kept, so spendable energy becomes the new balance minus what the
     * current selection has already committed.
     */
    private void onBoostCurrencyUpdated() {
        if (isAdded()) {
            if (!mIsTournamentMode && !mIsFastPlayMode) {
                int energy = ManagerRegistry.getTokenManager().getAvailableTokens() - ScrambleAppConfig.getEnergyCostPerMove();
                mNumEnergy = energy;
            } else {
                mNumEnergy = ManagerRegistry.getTicketManager().getTicketBalance();
            }

            // The display adds mDeltaEnergy, so a refreshed balance still shows the pending
            // selection cost.
            updateEnergyVisual();
        }
    }

    @Override
    public void onTicketUpdated() {
        onBoostCurrencyUpdated();
    }

    /**
     * Energy ticks are ignored; only full energy or ticket updates change the balance.
     */
    @Override
    public void onEnergyTick() {

    }

    @Override
    public void onEnergyUpdated() {
        onBoostCurrencyUpdated();
    }

    /**
     * Records the change as a display delta. With sound on, the counter pulses and updates when
     * the pulse starts; otherwise it updates at once.
     */
    private void adjustEnergy(int energy, boolean playSound) {
        appendTicketsDelta(energy);

        if (playSound) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    updateEnergyVisual();
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // no-op
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });
            mNumEnergyTextView.startAnimation(anim);
        } else {
            updateEnergyVisual();
        }
    }

    /**
     * Given an amount, updates the Mega Freeze text field with animation if the animate flag is set to true.
     *
     * @param theMegaFreezeAmount amount to display
     * @param wantsUpdateAnimation true is animated update. :false is immediate update.
     */
    private void adjustMegaFreeze(final int theMegaFreezeAmount, boolean wantsUpdateAnimation) {
        if(wantsUpdateAnimation) {
            // Animate the text.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    updateMegaFreezeVisual(theMegaFreezeAmount);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // no-op
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });
            mNumMegaFreezeTextView.startAnimation(anim);
        } else {
            // Just update visuals
            updateMegaFreezeVisual(theMegaFreezeAmount);
        }
    }

    /**
     * Given an amount and a flag representing whether it is unlimited or not, updates the Mega Inspire text field with animation according to the amount and flag.
     *
     * @param theMegaInspireAmount amount to display
     * @param isUnlimitedMegaInspire whether to show the unlimited sign instead
     * @param wantsUpdateAnimation true is animated update. :false is immediate update.
     */
    private void adjustMegaInspire(final int theMegaInspireAmount, final boolean isUnlimitedMegaInspire, boolean wantsUpdateAnimation) {
        if(wantsUpdateAnimation) {
            // Animate the text.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    updateMegaInspireVisual(theMegaInspireAmount, isUnlimitedMegaInspire);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // no-op
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });
            mNumMegaInspireTextView.startAnimation(anim);
        } else {
            // Just update visuals
            updateMegaInspireVisual(theMegaInspireAmount, isUnlimitedMegaInspire);
        }
    }

    /**
     * Shows the balance plus the pending delta, e.g. 9 with -2 shows 7; nothing is written while
     * the bar has no text view.
     */
    protected void updateEnergyVisual() {
        if (mNumEnergyTextView != null) {
            mNumEnergyTextView.setText(Integer.toString(mNumEnergy + mDeltaEnergy));
        }
    }

    /**
     * Reloads the owned count, redraws owned minus placed, and re-evaluates the mega buttons;
     * ignored when the fragment is not live.
     */
    @Override
    public void onMegaFreezeUpdated() {
        if (isFragmentLive()) {
            mNumMegaFreeze = ManagerRegistry.getInventoryCenter().getMegaFreezeAmount();
            updateMegaFreezeVisual(mNumMegaFreeze - getNumMegaFreezeUsed());
            restrictBoostUses(BoostType.MegaFreeze);
        }
    }

    @Override
    public void onMegaInspireUpdated() {
        if (isFragmentLive()) {
            mNumMegaInspire = ManagerRegistry.getInventoryCenter().getMegaInspireAmount();
            // Unlimited mega inspire is on while the inventory reports any unlimited count above
            // zero.
            mUnlimitedMegaInspire = ManagerRegistry.getInventoryCenter().getUnlimitedMegaInspireCount() > 0;
            updateMegaInspireVisual(mNumMegaInspire - getNumMegaInspireUsed(), mUnlimitedMegaInspire);
            restrictBoostUses(BoostType.MegaInspire);
        }
    }

    final void updateMegaFreezeVisual(int theMegaFreezeUpdatedAmount) {
        if (mNumMegaFreezeTextView != null) {
            mNumMegaFreezeTextView.setText(Integer.toString(theMegaFreezeUpdatedAmount));
        }
    }

    /**
     * The first unlimited update swaps the counter text view for an infinity image at the same
     * child index in its parent; the flag keeps later calls from swapping again.
     */
    final void updateMegaInspireVisual(int theMegaInspireAmount, boolean isMegaInspireAmountInfinite) {
        if (mNumMegaInspireTextView != null) {
            if (isMegaInspireAmountInfinite) {
                // Power up grant so set unlimited sign
                if (mInfiniteMegaInspireViewSet == false) {
                    ViewGroup parentViewGroup = (ViewGroup)mNumMegaInspireTextView.getParent();
                    // Store index of textview for easy replacement
                    int index = parentViewGroup.indexOfChild(mNumMegaInspireTextView);

                    // Remove textview
                    parentViewGroup.removeView(mNumMegaInspireTextView);

                    // Replace textview with imageview of infinity sign
                    ImageView infinity = new ImageView(getContext());
                    infinity.setImageResource(R.drawable.infinity);
                    parentViewGroup.addView(infinity, index);

                    mInfiniteMegaInspireViewSet = true;
                }
            } else {
                // Not a grant so just set text for whatever the current mega inspire amount is.
                mNumMegaInspireTextView.setText(Integer.toString(theMegaInspireAmount));
            }
        }
    }

    /**
     * Counts placed entries of this type across the whole list, so it does not depend on the slot
     * ranges.
     */
    private int getNumMegaFreezeUsed() {
        int result = 0;

        for(int i = 0; i < mBoostList.size(); i++) {
            if(mBoostList.get(i).equals(BoostType.MegaFreeze)) {
                result++;
            }
        }

        return result;
    }

    private int getNumMegaInspireUsed() {
        int result = 0;

        for(int i = 0; i < mBoostList.size(); i++) {
            if(mBoostList.get(i).equals(BoostType.MegaInspire)) {
                result++;
            }
        }

        return result;
    }

    /**
     * Slot counts come from ScrambleAppConfig in onCreateView; in every per-slot list and array,
     * normal slots come before mega slots.
     */
    protected int mNumTotalSlots;
    protected View mNormalBoostContainer;
    protected ViewGroup mNormalBoostSlotContainer;
    protected View mMegaBoostContainer;
    protected ViewGroup mMegaBoostSlotContainer;
    protected int mNumNormalSlots;
    protected int mNumMegaSlots;
    /**
     * True while a Vision boost is in the list, or while one is being priced in onBoostSelected.
     */
    protected boolean mIsVisionSelected;
    /**
     * Null in tournament mode and after onDestroy; every lookup falls back to app config or skips
     * the game check when it is null.
     */
    protected GameManager mGameManager;

    private boolean isNormalSlot(int pos) {
        return pos < mNumNormalSlots;
    }

    /**
     * Public, so callers can add to the pending display delta; the change shows only on the next
     * updateEnergyVisual.
     */
    public void appendTicketsDelta(int delta) {
        mDeltaEnergy += delta;
    }

    /**
     * Builds an icon overlay for the slot. The overlay is sized to the slot's measured size, added
     * to the normal or mega frame by index and placed at the slot's left and top; tapping it
     * deselects that slot. It replaces the array entry for pos.
     */
    private void addBoost(int boostImg, final int pos, List<BoostType> boostIds, BoostType boost, boolean animate) {
        View destContainer = mBoostContainers[pos];
        View overlay = LayoutInflater.from(getContext()).inflate(R.layout.overlay_boost_include, null);
        mBoostIconViews[pos] = overlay;

        final ImageView boostIcon = (ImageView) overlay.findViewById(R.id.swf_boost_icon);
        boostIcon.getLayoutParams().width = destContainer.getMeasuredWidth();
        boostIcon.getLayoutParams().height = destContainer.getMeasuredHeight();

        // Normal and mega boosts live in separate containers
        int normalMegaContainerId = pos < mNumNormalSlots ? R.id.boost_container_normal : R.id.boost_container_mega;
        FrameLayout normalMegaSelectionContainer  = (FrameLayout) getView().findViewById(normalMegaContainerId);
        normalMegaSelectionContainer.addView(overlay);

        // A zero image resource leaves the icon without an image.
        if (boostImg != 0) {
            boostIcon.setImageResource(boostImg);
            boostIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            boostIcon.setPadding(0, UiUtils.dpToPx(getContext(), 2), 0, 0);
        }

        setLeftMargin(overlay, destContainer.getLeft(), destContainer.getTop(), false);
        overlay.setVisibility(View.VISIBLE);

        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boost_scale_up);
            overlay.startAnimation(anim);
        }

        // The captured pos becomes stale when the icon slides, so downBoost installs a new
        // listener for the new slot.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostDeselected(pos);
            }
        });
    }

    /**
     * Slides the icon from pos to pos - 1 by the distance between slots 0 and 1, e.g. lefts of 0
     * and 186 give -186. The same step holds in the mega container because both sections use one
     * spacing.
     */
    private void downBoost(final int pos, List<BoostType> boostIds, final BoostType removedBoost, final BoostType parentBoost) {
        mBoostIconViews[pos - 1] = mBoostIconViews[pos];

        int oldX = 0;
        // All slots are equally spaced, so use the distance between slots 0 and 1.
        int distanceToTravel = mBoostContainers[0].getLeft() - mBoostContainers[1].getLeft();

        // fillAfter holds the icon at its end position until its margins are updated in
        // onAnimationEnd; the animation is then cleared so the offset is not applied twice.
        TranslateAnimation anim = new TranslateAnimation(oldX, distanceToTravel, 0, 0);
        anim.setDuration(SLIDE_DURATION); anim.setFillAfter(true);
        mBoostIconViews[pos - 1].startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Taps are disabled while the icon moves.
                mBoostIconViews[pos - 1].setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View destContainer = mBoostContainers[pos - 1];
                View view = mBoostIconViews[pos - 1];
                setLeftMargin(view, destContainer.getLeft(), destContainer.getTop(), false);
                view.clearAnimation();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBoostDeselected(pos - 1);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignore for now
            }
        });
    }

    /**
     * Allocates the per-slot arrays from the given counts. It must run before any
     * createBoostContainer call, and the arrays must match the total because every slot index
     * reads them.
     */
    protected void setupView(View v, int numBoosts, int numMegaBoosts) {
        mNumNormalSlots = numBoosts;
        mNumMegaSlots = numMegaBoosts;
        mNumTotalSlots = mNumNormalSlots + mNumMegaSlots;
        mBoostContainers = new View[mNumTotalSlots];
        mBoostIconViews = new View[mNumTotalSlots];
    }

    /**
     * Builds the view showing the cost of a boost slot.
     * @param boostPrice price of the slot; 0 shows the free text
     * @param showCustomCost whether any positive price is shown as cost text
     */
    private View getBoostSlotView(int boostPrice, boolean showCustomCost){
        // Defaults
        int ticketImage = R.drawable.tournament_img_bracket_ticket_single;
        int coinImage = R.drawable.boost_coinsingle;

        // For showing alternate graphics if not regular game
        int currencyBoostSlot = 0;
        // Tournament and fast play show tickets instead of coins.
        if(mIsTournamentMode || mIsFastPlayMode){
            currencyBoostSlot = 1;
        }

        View boostView;
        // Cost text is used when the price exceeds 3, or when any slot does and this price is
        // above 0; e.g. with showCustomCost a price of 2 shows text, and without it an image.
        if((showCustomCost && boostPrice>0)||boostPrice>3){
            boostView = buildCustomCostTextView(boostPrice, currencyBoostSlot==0?coinImage:ticketImage);
        } else {
            int drawableResource;
            // Prices 3, 2 and 1 pick an image, with 2 in coin mode reusing the single coin image.
            // Zero or negative prices show the free text.
            switch (boostPrice){
                case 3:
                    drawableResource = currencyBoostSlot==0?R.drawable.boost_cointriple:R.drawable.tournament_img_bracket_ticket_triple;
                    break;
                case 2:
                    drawableResource = currencyBoostSlot==0?coinImage:R.drawable.tournament_img_bracket_ticket_double;
                    break;
                case 1:
                    drawableResource = currencyBoostSlot==0?coinImage:ticketImage;
                    break;
                default:
                    // Free text view
                    return buildFreeTextView();
            }

            // Eight density-independent pixels, e.g. 16 px at density 2, applied as margins only
            // to ticket images.
            int maxPadding = (int) (getContext().getResources().getDisplayMetrics().density * 8f);
            ImageView tempImageView = new ImageView(getContext());
            tempImageView.setImageResource(drawableResource);
            tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams tempParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tempParams.gravity = Gravity.CENTER;
            if(currencyBoostSlot != 0) {
                tempParams.setMargins(maxPadding, maxPadding, maxPadding, maxPadding);
            }
            tempImageView.setLayoutParams(tempParams);

            boostView = tempImageView;
        }

        return boostView;
    }

    // For building free textview
    private View buildFreeTextView(){
        // Fills the slot with a centered free label, best-fit from an 11dp reference.
        TextView freeTextView = new TextView(getContext());
        freeTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        freeTextView.setGravity(Gravity.CENTER);
        freeTextView.setText(R.string.free_slot);
        freeTextView.setTextSizeBestFitOptions(freeTextView, getResources().getDimension(R.dimen.dimen_11dp), true, false);
        freeTextView.setTextColor(getResources().getColor(R.color.free_boost_text));
        freeTextView.setTypeface(getString(R.string.museo_sans_rounded_500));
        freeTextView.setShadowLayer(1, 0, -1, 0xFF838383);
        freeTextView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 2), 0);
        return freeTextView;
    }

    // For building on a cost textview
    private View buildCustomCostTextView(int boostPrice, int ticketImage){
        // The price and the coin or ticket icon are merged into the boost_custom_cost string by
        // ScrambleUIUtils.
        TextView customCostView = new TextView(getContext());
        customCostView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customCostView.setGravity(Gravity.CENTER);
        customCostView.setTextSizeBestFitOptions(customCostView, getResources().getDimension(R.dimen.dimen_18dp), true, false);
        customCostView.setTypeface(getString(R.string.museo_sans_rounded_500));
        customCostView.setShadowLayer(1, 0, -1, 0xFF838383);
        customCostView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 2), 0);
        ScrambleUIUtils.stylizeRewardStringForTextView(customCostView, R.string.boost_custom_cost, ticketImage, boostPrice, R.color.free_boost_text, 0);
        return customCostView;
    }

    // For creating a slot box programmatically
    private void createBoostContainer(final View view, int slotPrice, int i, boolean showCustomCost) {
        // Creates slot i (0-based) in the normal or mega container and records it in
        // mBoostContainers; both the background and the label depend on the index.
        View boostContainer = LayoutInflater.from(getContext()).inflate(R.layout.bg_boost_include, null);

        // This will find the correct containers (normal container and mega container)
        int boostSelectionContainerId = i < mNumNormalSlots ? R.id.boost_container_normal : R.id.boost_container_mega;
        ViewGroup boostSelectionContainer = (ViewGroup)view.findViewById(boostSelectionContainerId);

        boostSelectionContainer.addView(boostContainer);
        mBoostContainers[i] = boostContainer;

        // Set proper background resource based on the slot type.
        FrameLayout boostBackground = (FrameLayout) boostContainer.findViewById(R.id.boost_bg);
        boostBackground.setBackgroundResource(i < mNumNormalSlots ? R.drawable.regular_boost_slot : R.drawable.mega_boost_slot);

        int maxPadding = (int) (getContext().getResources().getDisplayMetrics().density * 8f);

        // When fast play event data is present, its prices take precedence over the passed slot
        // price.
        FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        View boostSlotView;
        // Labels are chosen by index, so only five slots get content. Outside fast play, slots 2
        // and 3 show the passed slot price. Without free boosts, slot 0 falls through and shows
        // its own passed slot price.
        switch (i) {
            case 0:
                if (mIsFastPlayMode && eventData != null) {
                    boostSlotView = getBoostSlotView(eventData.getBoostCostForSlot(1), showCustomCost);
                    break;
                }
                // First box is free only if app configs give you free boosts for the first move
                if(ScrambleAppConfig.getFreeBoostsPerMove()>0) {
                    boostSlotView = getBoostSlotView(0, showCustomCost);
                    break;
                }
                // otherwise it is shown like the second slot
            case 1:
                boostSlotView = getBoostSlotView(mIsFastPlayMode && eventData != null ? eventData.getBoostCostForSlot(2)
                        : slotPrice, showCustomCost);
                break;
            case 2:
                boostSlotView = getBoostSlotView(mIsFastPlayMode && eventData != null ? eventData.getBoostCostForSlot(3)
                        : slotPrice, showCustomCost);
                break;
            case 3:
            case 4:
                // Mega slots 3 and 4 show the labels 1 and 2 instead of a price.
                TextView tempTextView =  new TextView(getContext());
                tempTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tempTextView.setGravity(Gravity.CENTER);
                tempTextView.setText(i==4? String.valueOf(2) : String.valueOf(1));
                tempTextView.setTextSizeBestFitOptions(tempTextView, getResources().getDimension(R.dimen.dimen_20dp), true, false);
                tempTextView.setTextColor(getResources().getColor(R.color.free_boost_text));
                tempTextView.setTypeface(getString(R.string.museo_sans_rounded_500));
                tempTextView.setShadowLayer(1, 0, -1, 0xFF838383);
                boostSlotView =  tempTextView;
                break;
            default:
                // Indexes beyond 4 get an empty image.
                boostSlotView = new ImageView(getContext());
                break;
        }
        boostBackground.addView(boostSlotView);
    }

    /**
     * Binds a layout button to a type: left drawable, label, and a tap that selects with sounds.
     * Returns null when the id is not in the layout.
     */
    private DrawableButton makeButton(View detailView, int buttonId, int drawableId, final BoostType boostType) {
        DrawableButton button = null;
        if (detailView.findViewById(buttonId) != null) {
            button = (DrawableButton) detailView.findViewById(buttonId);
            Resources res = getResources();
            Drawable drawable = res.getDrawable(drawableId);
            button.setLeftDrawable(drawable);

            if (boostType.mKey == "MegaFreeze") {
                button.setText(res.getString(R.string.boost_type_mega_freeze));
            } else if (boostType.mKey == "MegaInspire") {
                button.setText(res.getString(R.string.boost_type_mega_inspire));
            } else {
                // Other types use their key as the label.
                button.setText(String.valueOf(boostType.mKey));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoostSelected(boostType, true);
                }
            });
        }
        return button;
    }

    /**
     * Requires FrameLayout params. It replaces all four margins with left and top, setting right
     * and bottom to zero, and sets gravity 0x10 only when centerVertical is true.
     */
    static void setLeftMargin(View view, int left, int top, Boolean centerVertical) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, 0, 0);
        if (centerVertical) {
            params.gravity = 0x10;
        }
        view.setLayoutParams(params);
    }

    /**
     * Tournament and fast play both report the tournament mode; a regular game without a manager
     * gives null.
     */
    private GameMode getGameMode() {
        return mIsTournamentMode || mIsFastPlayMode ? GameMode.Tournament : ((mGameManager != null) ? mGameManager.getGameMode() : null);
    }

    /********************
        OOT View Methods
     ********************/
    private void outOfTokens(BoostSelectionFragment boostSelectionFragment, String boostKey, int availableTokens, int tokenCost, MiniTokenStoreFragment.MiniTokenStoreType type){
        // The counter rises even if no store opens, and while it is above zero it blocks
        // selection, deselection and standard play until onResume resets it.
        ++mWFNewAlertDialogsShown;

        FragmentActivity activity = getActivity();
        // The mini store opens only once per transition; mTransitioning also blocks standard play
        // until the next resume.
        if (activity != null && isFragmentLive() && !mTransitioning) {
            mTransitioning = true;

            Intent intent = MiniTokenStoreActivity.getMiniStoreIntent(
                    activity, boostKey, type, getGameMode());
            startActivityForResult(intent, 0);
        }

        // The nudge is dismissed whether or not the store opened.
        hideMegaNudge();
    }

    @Override
    public void onDestroy() {
        // Teardown undoes the energy observer registration from onCreateView and the fast play
        // timer listener, and drops the game reference so later callbacks fall back to config.
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
        mGameManager = null;
        unregisterFastPlayTimer();
        super.onDestroy();
    }

    private void unregisterFastPlayTimer(){
        if (mIsFastPlayMode) {
            ManagerRegistry.getTournamentFastPlayManager().removeTimerListener(this);
        }
    }

    /**
     * Updates the countdown only while the tournament game is in state 2, using the pause time
     * remaining from the tournament center.
     */
    @Override
    public void tournamentHeartBeat() {
        // only run the timer if the game id is in the boost selection state
        int state = ManagerRegistry.getTournamentCenter().getGameState(mTournamentId);
        if (state == 2) {
            mTicketBarView.setCountdownTime(ManagerRegistry.getTournamentCenter().getPauseTimeRemaining(mTournamentId));
        }
    }

    /**
     * During fast play boost selection, updates the countdown and starts play through
     * onPlayClickedStandard once the time left drops below zero. This path does not set the game
     * board state that the play button sets.
     */
    @Override
    public void fastPlayPauseTick() {
        // start the game once the time runs out
        if (ManagerRegistry.getTournamentFastPlayManager().getState() == TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT) {

            int secondsLeft = ManagerRegistry.getTournamentFastPlayManager().getPauseTimeRemaining();
            mTicketBarView.setCountdownTime(secondsLeft);

            if (secondsLeft < 0) {
                onPlayClickedStandard();
            }
        }
    }

    /**
     * Host callbacks: doneBoostSelection receives the live list when standard play starts,
     * onCancel comes from back in a regular game, and showBoostHelp comes from the help button.
     */
    public interface TournamentBoostFragmentListener extends WFBaseFragmentListener {
        void doneBoostSelection(List<BoostType> boostList, BoostSelectionFragment fragment);

        void onCancel(BoostSelectionFragment fragment);

        void showBoostHelp(BoostSelectionFragment fragment);
    }
}
