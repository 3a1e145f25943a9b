/*
 * Shows the rules for one daily challenge, looked up by the id that newInstance puts in the
 * arguments, and lets the player start it or open its leaderboard. onCreateView builds and wires
 * the views only when that challenge exists, and returns a null view otherwise. onResume then logs
 * a view event, requests a high-score refresh once and plays the intro sound once. Pressing play
 * checks for a token, sets mIsEnteringGame so play and leaderboard taps are ignored, and runs a
 * pulse animation whose end asks the listener to show the game. Energy bar taps are forwarded to
 * the listener's store or SessionM screens.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.AnimationUtils.SimpleAnimationListener;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.common.EnergyBarController;
import com.meldelix.scramble.ui.common.EnergyBarView;
import com.meldelix.scramble.ui.common.EnergyBarView.EnergyBarDelegate;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.scramble.ui.widget.DrawableButton;

/**
 * Acts as its own energy bar delegate, so the bar's token, store and SessionM taps arrive in the
 * overrides further down.
 */
public class DailyChallengeRulesFragment extends BaseFragment implements EnergyBarDelegate {

    private View mButtonContainer;

    private TextView mRulesDescription;
    private DrawableButton mPlayButton;

    private DailyChallenge mDailyChallenge;

    /**
     * True from an accepted play press until the pulse animation ends; both click handlers skip
     * their work while it is set, so a second tap during the animation does not call onPlay again.
     */
    boolean mIsEnteringGame;

    /**
     * Token image laid over the play button for the pulse; it is hidden when the view is built and
     * again when the animation ends.
     */
    ImageView mPulsingToken;
    private EnergyBarController mEnergyBarController;

    /**
     * Set in onCreateView when the launching intent asks for the leaderboard, which skips the
     * intro sound; otherwise onResume plays the sound and sets this, so later resumes stay silent.
     */
    private boolean mSoundPlayed = false;
    /**
     * Limits the leaderboard high-score refresh to the first qualifying onResume of this instance.
     */
    private boolean mHasRefreshedHighScore;

    /**
     * The id goes into the arguments bundle, so onCreateView can still read it when the system
     * recreates the fragment.
     */
    public static DailyChallengeRulesFragment newInstance(int dailyChallengeId) {
        DailyChallengeRulesFragment fragment = new DailyChallengeRulesFragment();

        Bundle args = new Bundle();
        args.putInt("daily_challenge_id", dailyChallengeId);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint({ "NewApi" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when no challenge matches the id, and then none of the views or fields below
        // are set up.
        View mainView = null;

        // Relies on the arguments written by newInstance; a fragment created another way has none
        // to read.
        int dailyChallengeId = getArguments().getInt("daily_challenge_id");
        mDailyChallenge = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(dailyChallengeId);
        if (mDailyChallenge != null) {
            mainView = inflater.inflate(R.layout.daily_challenge_rules_fragment, container, false);

            mButtonContainer = mainView.findViewById(R.id.buttons);
            mPulsingToken = (ImageView) mainView.findViewById(R.id.pulsing_token);
            // Kept hidden until tokenPulse positions it over the play button and shows it.
            mPulsingToken.setVisibility(View.GONE);

            mRulesDescription = (TextView) mainView.findViewById(R.id.daily_challenge_rules_description);

            EnergyBarView energyBarView = (EnergyBarView) mainView.findViewById(R.id.daily_challenge_rules_energy_bar);
            mEnergyBarController = new EnergyBarController(energyBarView);
            mEnergyBarController.setDelegate(this);
            // Set the energy bar state
            mEnergyBarController.refreshUI();

            mRulesDescription.setText(mDailyChallenge.getDescription(getContext(), true));
            mPlayButton = (DrawableButton) mainView.findViewById(R.id.daily_challenge_rules_play);
            mPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the pulse animation from an earlier play press is still
                    // running.
                    if (!mIsEnteringGame) {
                        onPlay();
                    }
                }
            });

            View leaderboardView = mainView.findViewById(R.id.daily_challenge_show_leaderboard);
            // When the leaderboard is disabled in config, the button is hidden and gets no click
            // handler.
            if (ScrambleAppConfig.isDailyChallengeLeaderboardEnabled()) {
                leaderboardView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!mIsEnteringGame) {
                            Services.getSoundManager().playSound(1018);
                            // Passes true as the listener's friendsLeaderboard argument.
                            getFragmentListener().showLeaderboard(true);
                        }
                    }
                });
            } else {
                leaderboardView.setVisibility(View.GONE);
            }

            // theming
            if (ThemeManager.skinViewWithThemeAssets(mainView, mDailyChallenge.getTheme(), "rules")) {
                // the module is skinning the background - don't add extra graphic
                if (Build.VERSION.SDK_INT >= 16) {
                    // The content's own background is cleared so that it does not cover the
                    // theme's skin; setBackground needs API 16, so older versions use the
                    // deprecated call.
                    mainView.findViewById(R.id.daily_challenge_rules_content).setBackground(null);
                } else {
                    // deprecated for API level >= 16
                    //noinspection deprecation
                    mainView.findViewById(R.id.daily_challenge_rules_content).setBackgroundDrawable(null);
                }
            }


            // getActivity can return null while the fragment is detached, so both it and its
            // intent are checked before the extra is read.
            Activity activity = getActivity();
            if (activity != null && activity.getIntent() != null) {
                // no intro sound when the activity was asked to show the leaderboard
                mSoundPlayed = activity.getIntent().getBooleanExtra(
                        "SHOW_LEADERBOARD", false);
            }
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mDailyChallenge != null) {
            // Logs a view event on every resume, not only the first, with the challenge's id and
            // goal value and the app version.
            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.CHALLENGE_GOAL,
                    ScrambleAnalytics.ZtClass.VIEW,
                    mDailyChallenge.getZTrackFamilyChallengeTypeGoalType(),
                    mDailyChallenge.getId(),
                    mDailyChallenge.getGoalValue(),
                    ScrambleApplication.getInstance().getVersionName());
        }

        // The flag is set before the refresh call, so later resumes never repeat the request.
        if (ScrambleAppConfig.isDailyChallengeLeaderboardEnabled() && !mHasRefreshedHighScore && mDailyChallenge != null) {
            mHasRefreshedHighScore = true;
            // Check if the current user has a new highest score in this active challenge
            ManagerRegistry.getLeaderboardCenter().refreshDailyChallengeCurrentUserHighScore(getContext(), mDailyChallenge);
        }

        // the mSoundPlayed flag makes the sound play only once
        if (!mSoundPlayed) {
            Services.getSoundManager().playSound(1059);
            mSoundPlayed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEnergyBarController != null) {
            mEnergyBarController.tearDown();
        }
    }

    private void initializeActionBar(View rootView) {
        TextView titleTv = (TextView) rootView.findViewById(R.id.action_bar_title_text);
        titleTv.setText(getResources().getString(R.string.daily_challenge_action_bar_title));

        rootView.findViewById(R.id.action_bar_title_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPressed()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * With a token available, sets mIsEnteringGame, starts the pulse and logs a play click. The
     * game itself opens only when the animation ends. Without a token, if a listener is present,
     * it plays a sound and reports out-of-tokens, passing a localized string as the channel name.
     */
    final void onPlay() {
        // need to have at least 1 token for move, before attempting to add a move to the daily challenge
        if (ManagerRegistry.getTokenManager().hasTokensForMove()) {
            mIsEnteringGame = true;

            // do the animation and move to the game on completion
            tokenPulse();

            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.CHALLENGE_GOAL,
                    ScrambleAnalytics.ZtClass.CLICK_PLAY,
                    mDailyChallenge.getZTrackFamilyChallengeTypeGoalType(),
                    mDailyChallenge.getId(),
                    mDailyChallenge.getGoalValue(),
                    AppInfoHelper.getVersionName(getContext()));
        } else {
            if (getFragmentListener() != null) {
                Services.getSoundManager().playSound(1018);
                String displayName = getContext().getString(R.string.txt_lettertile_unknown);
                getFragmentListener().outOfTokens(displayName);
            }
        }
    }

    /**
     * Narrows the base listener to this fragment's interface and returns null when the host's
     * listener does not implement it, which is why most callers here check for null first.
     */
    @Override
    public DailyChallengeRulesFragmentListener getFragmentListener() {
        return super.getFragmentListener() instanceof DailyChallengeRulesFragmentListener ?
                (DailyChallengeRulesFragmentListener) super.getFragmentListener() : null;
    }

    /**
     * Implemented by the host to take the user from this screen to the leaderboard, store,
     * SessionM, game or out-of-tokens flow.
     */
    public interface DailyChallengeRulesFragmentListener extends WFBaseFragmentListener {
        void showLeaderboard(boolean friendsLeaderboard);

        /**
         * Called to display the store template
         */
        void showStore();

        /**
         * Called to display the Session_M template
         */
        void showSessionM();

        /**
         * Called to display the game template
         */
        void showGame();

        /**
         * When the user has no unused tokens
         */
        void outOfTokens(String channelName);
    }

    @Override
    public boolean shouldShowSessionM() {
        return false;
    }

    /**
     * A token tap opens the store, the same as a store tap; the animate flag is not used.
     */
    @Override
    public void onTokenClicked(boolean animate) {
        if(getFragmentListener() != null) {
            getFragmentListener().showStore();
        }
    }

    @Override
    public void onStoreClicked() {
        if(getFragmentListener() != null) {
            getFragmentListener().showStore();
        }
    }

    @Override
    public void onSessionMClicked() {
        if(getFragmentListener() != null) {
            getFragmentListener().showSessionM();
        }
    }

    /**
     * Plays a sound, then places the token image at the play button's image and starts the pulse
     * animation. The end listener hides the token and clears mIsEnteringGame, then opens the game
     * only if the fragment is still live and has a listener, so leaving the screen mid-animation
     * does not open it.
     */
    private void tokenPulse() {
        Services.getSoundManager().playSound(1051);
        Animation anim = AnimationUtils.pulseTokenAnimation();

        anim.setAnimationListener(new SimpleAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mPulsingToken.clearAnimation();
                mPulsingToken.setVisibility(View.GONE);
                // Cleared before showGame, so play taps are accepted again when the user comes
                // back to this screen.
                mIsEnteringGame = false;
                // call game activity
                if (isFragmentLive() && getFragmentListener() != null) {
                    getFragmentListener().showGame();
                }
            }
        });

        if (isAdded()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margin adds the button image's offset to the container's position. For an image
            // offset of 20,10 and a container at 40,300, the token is drawn at 60,310.
            lp.setMargins(mPlayButton.getImageLeft() + mButtonContainer.getLeft(),
                    mPlayButton.getImageTop() + mButtonContainer.getTop(),
                    0, 0);
            mPulsingToken.setLayoutParams(lp);
            mPulsingToken.setVisibility(View.VISIBLE);
            mPulsingToken.startAnimation(anim);
        }
    }
}
