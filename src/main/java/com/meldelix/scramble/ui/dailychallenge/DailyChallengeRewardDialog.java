/*
 * Shows the daily challenge completion dialog: after a token animation it reveals three reward
 * boxes, and the first box tapped flies to the screen centre, opens, and is replaced by the
 * reward's icon and quantity before the streak stars animate. Each step starts the next from its
 * end callback (onRewardSelected, onRewardBoxCentered, onRewardBoxOpened, animateStreakToken,
 * rippleStreakTokens). Each step first checks that the fragment is live, so a dismissed dialog
 * does not touch stale views. The reward, the streak data and the chosen box index are kept in the
 * saved-instance bundle. When a selection survives recreation, the reveal is skipped and the
 * selection sequence is replayed for that box.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.ParticleSystem;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DailyChallengeRewardDialog extends DailyChallengeResultDialog {

    /**
     * Durations in milliseconds: step 1 moves and scales the chosen box while other views fade out
     * in half of it (750 ms), step 2 opens the lid, and step 3 fades in the small reward line;
     * animateStreakToken uses twice step 3, 1000 ms.
     */
    private static final int ANIMATION_STEP_1_DURATION = 1500;
    private static final int ANIMATION_STEP_2_DURATION = 2500;
    private static final int ANIMATION_STEP_3_DURATION = 500;

    /**
     * Keys for the saved-instance bundle; onCreate reads back every key that onSaveInstanceState
     * writes, so a new saved field needs both a put and a get.
     */
    private static final String BUNDLE_KEY_DC_ID = "DailyChallengeRewardDialog.mDailyChallengeId";
    private static final String BUNDLE_KEY_REWARD = "DailyChallengeRewardDialog.mReward";
    private static final String BUNDLE_KEY_STREAK_LENGTH = "DailyChallengeRewardDialog.mStreakLength";
    private static final String BUNDLE_KEY_FULL_STREAK = "DailyChallengeRewardDialog.mIsFullStreak";
    private static final String BUNDLE_KEY_SELECTED_REWARD = "DailyChallengeRewardDialog.mSelectedReward";
    private static final String BUNDLE_KEY_THEME = "DailyChallengeRewardDialog.mTheme";

    private static final int NUMBER_OF_REWARD_BOXES = 3;

    ViewGroup mRootView;

    private int mDailyChallengeId;
    private DailyChallengeRewards.DailyChallengeReward mReward;
    private int mStreakLength;
    boolean mIsFullStreak;

    private Button mContinueButton;

    private ParticleSystem mParticleSystem;
    private ViewGroup mParticleContainer;

    private List<ImageView> mStreakStars;

    /**
     * Filled in layout order box1, box2, box3 by onCreateView; indexes stored in mSelectedReward
     * and passed to onRewardSelected refer to this order.
     */
    final List<ViewGroup> mRewardBoxes = new ArrayList<ViewGroup>(NUMBER_OF_REWARD_BOXES);

    /**
     * -1 means no box has been chosen yet. The click listeners move it from -1 to an index with
     * compareAndSet, so only the first tap among the three boxes starts the selection animation;
     * later taps fail the swap and do nothing.
     */
    final AtomicInteger mSelectedReward = new AtomicInteger(-1);

    private String mTheme;

    /**
     * Arguments are held only in fields, not in a fragment arguments bundle; they survive
     * recreation through onSaveInstanceState and onCreate.
     */
    public static DailyChallengeRewardDialog newInstance(int dailyChallengeId, DailyChallengeRewards.DailyChallengeReward reward, int streakLength, boolean isFullStreak, String theme) {
        DailyChallengeRewardDialog frag = new DailyChallengeRewardDialog();
        frag.mDailyChallengeId = dailyChallengeId;
        frag.mReward = reward;
        frag.mStreakLength = streakLength;
        frag.mIsFullStreak = isFullStreak;
        frag.mTheme = theme;
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_KEY_DC_ID, mDailyChallengeId);
        outState.putParcelable(BUNDLE_KEY_REWARD, mReward);
        outState.putInt(BUNDLE_KEY_STREAK_LENGTH, mStreakLength);
        outState.putBoolean(BUNDLE_KEY_FULL_STREAK, mIsFullStreak);
        // Persisting the selection lets onCreateView replay the opening of the same box instead of
        // offering the choice again.
        outState.putInt(BUNDLE_KEY_SELECTED_REWARD, mSelectedReward.get());
        outState.putString(BUNDLE_KEY_THEME, mTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the dialog is not cancelable, back presses and outside taps do not close it; the
        // continue button, shown only after the box opens, is the way out.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        setCancelable(false);

        if (savedInstanceState != null) {
            mDailyChallengeId = savedInstanceState.getInt(BUNDLE_KEY_DC_ID);
            mReward = savedInstanceState.getParcelable(BUNDLE_KEY_REWARD);
            mStreakLength = savedInstanceState.getInt(BUNDLE_KEY_STREAK_LENGTH);
            mIsFullStreak = savedInstanceState.getBoolean(BUNDLE_KEY_FULL_STREAK);
            mTheme = savedInstanceState.getString(BUNDLE_KEY_THEME);

            // The default of -1 keeps the no-selection state when the key is absent.
            mSelectedReward.set(savedInstanceState.getInt(BUNDLE_KEY_SELECTED_REWARD, -1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A transparent window background means only the inflated layout is drawn over the screen
        // beneath.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mRootView = (ViewGroup) inflater.inflate(R.layout.daily_challenge_reward_dialog, container, false);

        Services.getSoundManager().playSound(1108);

        // Cleared first because the final list outlives the view; otherwise a second onCreateView
        // would append three more boxes, and indexes 0-2 would still point at the old layout's
        // views.
        mRewardBoxes.clear();
        mRewardBoxes.add((ViewGroup) mRootView.findViewById(R.id.daily_challenge_reward_box1));
        mRewardBoxes.add((ViewGroup) mRootView.findViewById(R.id.daily_challenge_reward_box2));
        mRewardBoxes.add((ViewGroup) mRootView.findViewById(R.id.daily_challenge_reward_box3));

        mParticleContainer = (ViewGroup) mRootView.findViewById(R.id.title_particle_system);

        // Dropping the old star list makes addStars look the stars up again in the layout just
        // inflated.
        mStreakStars = null;
        configureStreakFields();
        mContinueButton = (Button) mRootView.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getSoundManager().playSound(1111);
                dismissAllowingStateLoss();
            }
        });

        // The reward is granted as soon as the view is created. Every box shows the same mReward,
        // so the box the user taps only decides which box animates.
        ManagerRegistry.getDailyChallengeManager().grantReward(mReward, "dc_" + mDailyChallengeId);

        final int selectedReward = mSelectedReward.get();
        // A restored index means the user already chose before recreation, so the reveal
        // animations and click listeners are skipped and the chosen box goes straight through
        // onRewardSelected. The 100 ms delay gives the new layout a chance to be measured, since
        // onRewardSelected reads the box's measured size and screen position.
        if (selectedReward >= 0) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    mRewardBoxes.get(selectedReward).setVisibility(View.VISIBLE);
                    // Animate the reward box sliding into position
                    onRewardSelected(selectedReward);
                }
            }, 100L);
        } else {
            final Runnable revealTextRunnable = new Runnable() {
                @Override
                public void run() {
                    // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
                    if (isFragmentLive() && getActivity() != null) {
                        mRootView.findViewById(R.id.dc_reward_complete_text).setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.dc_reward_select_prize_text).setVisibility(View.VISIBLE);
                    }
                }
            };

            // Fresh path: the success star animates (scale 1.5, 1000 ms), then the three boxes are
            // revealed, and only after that do the completion and prize-selection texts appear.
            DailyChallengeAnimations.animateDailyChallengeToken((ImageView) (mRootView.findViewById(R.id.dc_reward_success_star_img)), false, 1.5f, 1000L, null, new Runnable() {
                @Override
                public void run() {
                    // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
                    if (isFragmentLive() && getActivity() != null) {
                        DailyChallengeAnimations.revealDailyChallengeRewardBoxes(mRewardBoxes, revealTextRunnable);
                    }
                }
            });

            // Register for the user selecting a reward
            for (int i = mRewardBoxes.size() - 1; i >= 0; --i) {
                // Each listener captures its own box index; the shared atomic decides whether this
                // tap wins.
                final int index = i;
                mRewardBoxes.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectedReward.compareAndSet(-1, index)) {
                            Services.getSoundManager().playSound(1109);
                            onRewardSelected(index);
                        }
                    }
                });
            }
        }

        ThemeManager.skinViewWithThemeAssets(mRootView, mTheme, "reward");

        return mRootView;
    }

    @Override
    public int getDialogId() {
        return 170;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal stops any particle effect started by onRewardBoxCentered, so it does not keep
        // emitting after the dialog is gone.
        killParticleSystemSafely();
    }

    private void configureStreakFields() {
        TextView streakStatusText = (TextView) mRootView.findViewById(R.id.streak_status_text);
        // A full streak shows the completion message and the big-prize line. Otherwise the text
        // counts the days left out of five: a streak of 3 gives 5 - 3 = 2 more days.
        if (mIsFullStreak) {
            streakStatusText.setText(Html.fromHtml(getString(R.string.daily_challenge_youve_completed_a_streak)));
        } else {
            String completeSeveralMoreDaysDescription = getString(R.string.daily_challenge_complete_more_days, 5 - mStreakLength);
            streakStatusText.setText(Html.fromHtml(completeSeveralMoreDaysDescription));
        }

        addStars(mStreakLength);

        TextView claimTheBigPrize = (TextView) mRootView.findViewById(R.id.claim_the_big_prize);
        if (mIsFullStreak) {
            claimTheBigPrize.setVisibility(View.VISIBLE);
            String claimTheBigPrizeText = getString(R.string.daily_challenge_claim_the_big_prize);
            claimTheBigPrize.setText(Html.fromHtml(claimTheBigPrizeText));
        } else {
            claimTheBigPrize.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example with currentStreakLength 3: stars 0 and 1 get the completed icon and stars 2-4 the
     * locked one; star 2, the current day, is the one animateStreakToken animates later. A length
     * of 0 or 1 leaves all five locked.
     */
    private void addStars(int currentStreakLength) {
        // There are five stars, one per streak day, and they are looked up once per view creation.
        if (CollectionUtils.isEmpty(mStreakStars)) {
            mStreakStars = new ArrayList<ImageView>();
            mStreakStars.add((ImageView) mRootView.findViewById(R.id.streak_star_1));
            mStreakStars.add((ImageView) mRootView.findViewById(R.id.streak_star_2));
            mStreakStars.add((ImageView) mRootView.findViewById(R.id.streak_star_3));
            mStreakStars.add((ImageView) mRootView.findViewById(R.id.streak_star_4));
            mStreakStars.add((ImageView) mRootView.findViewById(R.id.streak_star_5));
        }

        for (int i = 0; i < mStreakStars.size(); i++) {
            // currentStreakLength includes the current day, so only the days before it show an earned star.
            if (i < currentStreakLength - 1) {
                mStreakStars.get(i).setImageResource(R.drawable.icon_dc_completed);
            } else {
                mStreakStars.get(i).setImageResource(R.drawable.icon_dc_locked);
            }
        }
    }

    /**
     * Called when a reward is selected. This is where the initial animations of the dialog take place.
     *
     * @param selectedRewardIndex The index (0-2) of the selected reward box.
     */
    final void onRewardSelected(final int selectedRewardIndex) {
        // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
        if (isFragmentLive() && getActivity() != null) {
            final ViewGroup rewardBox = mRewardBoxes.get(selectedRewardIndex);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Determine the final position (in pixels) where the box should appear
            int[] startingPositionRaw = new int[2];
            rewardBox.getLocationOnScreen(startingPositionRaw);
            // The target is centred horizontally and centred vertically at 45% of the screen
            // height. Example: a 1080x1920 screen and a 200x200 box at (100, 1500) give finalX 440
            // and finalY 764, so the translation is (340, -736). Scaling by 2 about the default
            // centre pivot keeps that centre in place.
            float finalX = (metrics.widthPixels / 2.0f) - (rewardBox.getMeasuredWidth() / 2.0f);
            float finalY = (metrics.heightPixels * 0.45f) - (rewardBox.getMeasuredHeight() / 2.0f);

            // Move the selected reward box to the center of the screen, and scale it up in size
            rewardBox.animate()
                    .translationX(finalX - startingPositionRaw[0])
                    .translationY(finalY - startingPositionRaw[1])
                    .scaleX(2.0f)
                    .scaleY(2.0f)
                    .setDuration(ANIMATION_STEP_1_DURATION)
                    .setListener(new AnimationUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The lid-opening step begins only after the box has reached the
                            // centre.
                            onRewardBoxCentered(rewardBox);
                        }
                    });

            // Gather up all the controls that need to fade out and fade them out
            ArrayList<View> viewsToFadeOut = new ArrayList<View>();
            // The selected box, the continue button and the particle container are left out so
            // they stay visible; fillAfter keeps the faded views transparent once the 750 ms fade
            // ends.
            buildListOfViewsToFadeOut(mRootView, rewardBox, viewsToFadeOut);
            AlphaAnimation fadeAnimation = new AlphaAnimation(1.f, 0.f);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setDuration(ANIMATION_STEP_1_DURATION / 2);
            for (View viewToFadeOut : viewsToFadeOut) {
                viewToFadeOut.startAnimation(fadeAnimation);
            }

            // Analytics are skipped when there is no reward object.
            if (mReward != null) {
                Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.NEW_DC, ScrambleAnalytics.ZtPhylum.COMPLETE_SCREEN, ScrambleAnalytics.ZtClass.REWARD_CLICKED, mReward.getType(), mDailyChallengeId, mReward.getQuantity(), AppInfoHelper.getVersionName(getActivity()));
            }
        }
    }

    /**
     * Runs after the box reaches the centre. It starts the 2500 ms lid opening, which then calls
     * onRewardBoxOpened. It fills the box with the reward's large image, capped to the box's
     * measured size, pulses that image and starts the particle flair.
     */
    final void onRewardBoxCentered(final ViewGroup rewardBox) {
        // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
        if (isFragmentLive() && getActivity() != null) {
            // Rotate the lid off
            DailyChallengeAnimations.openRewardBox(rewardBox.findViewById(R.id.reward_box), rewardBox.findViewById(R.id.reward_lid), ANIMATION_STEP_2_DURATION, new Runnable() {
                @Override
                public void run() {
                    onRewardBoxOpened();
                }
            });

            // Show and set up the reward details
            ImageView rewardImage = (ImageView) rewardBox.findViewById(R.id.reward_image);
            rewardImage.setVisibility(View.VISIBLE);
            rewardImage.setAdjustViewBounds(true);
            rewardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rewardImage.setMaxWidth(rewardBox.getMeasuredWidth());
            rewardImage.setMaxHeight(rewardBox.getMeasuredHeight());
            rewardImage.setImageResource(mReward.getBoxImage());

            // Scale up and down repeatedly to make the reward icons pop
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            // Reverse mode with 3 repeats gives four 150 ms passes (up, down, up, down), so the
            // pulse lasts 600 ms and ends at normal size. The pivot is half the parent's size, not
            // the image's own centre.
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setDuration(150L);
            scaleAnimation.setRepeatCount(3);
            scaleAnimation.setFillAfter(true);
            rewardImage.startAnimation(scaleAnimation);

            // Add the flair
            startParticleEmitter();
        }
    }

    /**
     * Final step of the box sequence: shows the small icon and quantity line and the continue
     * button. Once their fade-in ends, it plays a sound and hands off to the streak-star
     * animation.
     */
    final void onRewardBoxOpened() {
        // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
        if (isFragmentLive() && getActivity() != null) {
            // Show the smaller reward icon and amount
            View rewardStep3 = mRootView.findViewById(R.id.reward_step_3);
            rewardStep3.setVisibility(View.VISIBLE);
            ImageView smallRewardImage = (ImageView) rewardStep3.findViewById(R.id.reward_image_small);
            smallRewardImage.setImageResource(mReward.getTextIcon());
            TextView rewardTextDescription = (TextView) rewardStep3.findViewById(R.id.reward_amount);
            rewardTextDescription.setText(Integer.toString(mReward.getQuantity()));

            // Fade in the reward small image and text
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setDuration(ANIMATION_STEP_3_DURATION);
            rewardStep3.startAnimation(fadeInAnimation);

            // Make the continue button visible and fade it in
            mContinueButton.setVisibility(View.VISIBLE);
            // The same animation instance drives both views, so they fade in together.
            mContinueButton.startAnimation(fadeInAnimation);

            fadeInAnimation.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    Services.getSoundManager().playSound(1110);

                    animateStreakToken();
                }
            });
        }
    }

    final void animateStreakToken() {
        // A zero streak has no star to animate. Otherwise the star at mStreakLength - 1, the day
        // just completed, animates (scale 1.25, 1000 ms), and only a full streak then starts the
        // ripple across all stars from index 0.
        if (mStreakLength != 0) {
            // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
            if (isFragmentLive() && getActivity() != null) {
                // Animate the star confetti, and then start the sweep of the stars
                DailyChallengeAnimations.animateDailyChallengeToken(mStreakStars.get(mStreakLength - 1), true, 1.25f,
                        ANIMATION_STEP_3_DURATION * 2, null,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mIsFullStreak) {
                                    rippleStreakTokens(0);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Animates stars one at a time, passing a callback that calls this method with the next index.
     * The ripple walks the five stars in order and stops once the index reaches the list size or
     * the fragment is gone.
     */
    final void rippleStreakTokens(final int index) {
        // Protect against crashes if the user exits out the DC dialog in the middle of showing the rewards.
        if (index < mStreakStars.size() && isFragmentLive() && getActivity() != null) {
            DailyChallengeAnimations.animateDailyChallengeToken(mStreakStars.get(index), false, 1.5f, 333L,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFullStreak) {
                                rippleStreakTokens(index + 1);
                            }
                        }
                    },
                    null);
        }
    }

    /**
     * Collects only leaf views: groups are descended into rather than added, because fading a
     * group would also fade the selected box if it sits inside it. Null children, gone views, the
     * box, the continue button and the particle container are skipped, and a group skipped this
     * way is not descended into.
     */
    private void buildListOfViewsToFadeOut(ViewGroup parent, View box, ArrayList<View> outputList) {
        for (int i = parent.getChildCount(); i >= 0; --i) {
            View child = parent.getChildAt(i);
            if (child == null || child == mContinueButton || child == box
                    || child == mParticleContainer || child.getVisibility() == View.GONE) {
                continue;
            }

            // If we don't immediately drill into sub-ViewGroups, the center box child
            // also ends up fading out.
            if (child instanceof ViewGroup) {
                buildListOfViewsToFadeOut((ViewGroup) child, box, outputList);
            } else {
                outputList.add(child);
            }
        }
    }

    /**
     * Cancels and forgets the current particle system. Any exception from cancel is ignored, so
     * dismissal and emitter restarts still go ahead, and the field is cleared either way.
     */
    private void killParticleSystemSafely() {
        if (mParticleSystem != null) {
            try {
                mParticleSystem.cancel();
            } catch (Exception e) {
                // Failures while stopping the particle system are ignored.
            }
            mParticleSystem = null;
        }
    }

    private void startParticleEmitter() {
        // The earlier system is stopped and the container emptied first, so repeated calls do not
        // stack effects.
        killParticleSystemSafely();

        mParticleContainer.removeAllViews();
        // Built on the application context and emitted into the title particle container with a
        // vertical offset of -50 dp.
        mParticleSystem = new ParticleSystem(ScrambleApplication.getInstance(), 36, R.drawable.flair_beams_star, 2000L);
        mParticleSystem.setSpeedAndAngleRange(0.2f, 0.4f, 240, 300);
        mParticleSystem.setRotationSpeedRange(50f, 120f);
        mParticleSystem.setFadeOut(500L);
        mParticleSystem.setGravity(Gravity.CENTER);
        mParticleSystem.setEmitOffset(0, UiUtils.dpToPx(ScrambleApplication.getInstance(), -50));
        mParticleSystem.emit(mParticleContainer, 2);
    }
}
