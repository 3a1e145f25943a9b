/*
 * Shows a non-cancelable dialog announcing a streak reward, with the reward's box image, a title,
 * and a subtext built from its quantity and item name. Only the OK button closes it. newInstance
 * hands the reward over as a plain field, and it is saved in the instance state. After recreation,
 * onCreate or onCreateView reads it back from that state when the field is empty. Building the
 * view also logs a streak-complete event against the current daily challenge.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

public class DailyChallengeStreakDialog extends DialogIdDialogFragment {
    private static final String BUNDLE_REWARD = "reward";
    /**
     * Not stored in arguments, so after recreation it can only come back from the saved instance
     * state.
     */
    private DailyChallengeRewards.DailyChallengeReward mReward;

    public static DailyChallengeStreakDialog newInstance(DailyChallengeRewards.DailyChallengeReward reward) {
        DailyChallengeStreakDialog frag = new DailyChallengeStreakDialog();
        frag.mReward = reward;

        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable(BUNDLE_REWARD, mReward);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, getTheme());
        // Not cancelable, so back presses and outside taps do not dismiss it; the OK button is the
        // way out.
        setCancelable(false);

        // Restored here so that mReward is already set before onCreateView needs it.
        initRewardIfNecessary(savedInstanceState);
    }

    @SuppressLint({ "NewApi" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Runs again here, but it changes nothing once mReward is already set.
        initRewardIfNecessary(savedInstanceState);

        // remove the regular dialog background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View rootView = inflater.inflate(R.layout.daily_challenge_streak_dialog, container, false);
        View container2 = rootView.findViewById(R.id.daily_challenge_streak_container);
        UiUtils.applyRoundedBackground(getActivity(), container2, false);

        ((TextView) container2.findViewById(R.id.daily_challenge_streak_title))
                .setText(Html.fromHtml(getString(R.string.daily_challenge_streak_title)));
        ((ImageView) container2.findViewById(R.id.daily_challenge_streak_image))
                .setImageResource(mReward.getBoxImage());

        // The quantity also picks the plural suffix: 1 gives an empty suffix and 3 gives "s", so a
        // reward of 3 reads in the plural.
        int amount = mReward.getQuantity();
        ((TextView) container2.findViewById(R.id.daily_challenge_streak_subtext))
                .setText(Html.fromHtml(getString(R.string.daily_challenge_streak_subtext, amount,
                        mReward.getItemName(), (amount > 1)? "s":"")));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss means a tap that arrives after the host has saved its state
                // does not throw.
                dismissAllowingStateLoss();
            }
        });

        // The current challenge is looked up by the token manager's offset-adjusted time; if there
        // is none, or no reward, no event is logged.
        DailyChallenge currentDailyChallenge = ManagerRegistry.getDailyChallengeManager()
                .getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());

        if (mReward != null && currentDailyChallenge != null) {
            Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.STREAK_COMPLETE,
                    ScrambleAnalytics.ZtClass.VIEW,
                    mReward.getType(),
                    currentDailyChallenge.getId(),
                    mReward.getQuantity(),
                    AppInfoHelper.getVersionName(getActivity()));
        }

        return rootView;
    }

    @Override
    public int getDialogId() {
        return 172;
    }

    /**
     * Fills mReward from the saved state only while it is still null, so a reward passed to
     * newInstance is never overwritten.
     */
    private void initRewardIfNecessary(Bundle savedInstanceState) {
        if (mReward == null && savedInstanceState != null) {
            mReward = savedInstanceState.getParcelable(BUNDLE_REWARD);
        }
    }
}
