/*
 * Hosts the fast-play leaderboard screen: a medal header, a place description, a share button and
 * a play-again button around a FastPlayLeaderboardFragment. The share button starts hidden and is
 * shown once the leaderboard fragment reports refreshed content through the listener callback.
 * updateLeaderboardLayout switches between a final result, which shows the medal and play-again
 * button, and an in-progress place that also includes the finished player count. The title and
 * analytics read the current event data from the fast-play manager, falling back to defaults when
 * it is null.
 */
package com.meldelix.scramble.ui.fastplay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment.LeaderboardFragmentListener;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.Locale;

public class FastPlayLeaderboardActivity extends BaseActivity implements LeaderboardFragmentListener, View.OnClickListener {

    private TextView mLeaderboardDescription;
    private DrawableButton mLeaderboardButton;
    private ImageView mLeaderboardMedalHeader;
    private ImageView mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        mLeaderboardMedalHeader = (ImageView) findViewById(R.id.leaderboard_medal_header);
        mLeaderboardDescription = (TextView) findViewById(R.id.leaderboard_description);
        mLeaderboardButton = (DrawableButton) findViewById(R.id.fast_play_leaderboard_yellow_button);
        mLeaderboardButton.setOnClickListener(this);
        mShareButton = (ImageView) findViewById(R.id.leaderboard_share_button);
        // Stays hidden until onLeaderboardContentRefreshed, so sharing is not offered before there
        // is content.
        mShareButton.setVisibility(View.GONE);
        mShareButton.setOnClickListener(this);

        loadInitialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatusBarColor exists only from API 21, and the status bar is only painted with the
        // app color when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.token_bar_background));
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected BaseFragment newFragment() {
        return new FastPlayLeaderboardFragment();
    }

    protected int getLayoutResId() {
        return R.layout.fast_play_leaderboard_activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leaderboard_share_button:
                // The root fragment may be absent, in which case the click is ignored.
                FastPlayLeaderboardFragment fragment = (FastPlayLeaderboardFragment) getRootFragment();
                if (fragment != null) {
                    fragment.onShareButtonClicked();
                }
                break;
            case R.id.fast_play_leaderboard_yellow_button:
                FastPlayEventData data = ManagerRegistry.getTournamentFastPlayManager().getEventData();
                // Without event data, the player capacity is logged as "-1" and the entry fee as
                // -1.
                Services.getAnalytics().logEvent(ZtCounter.FLOWS,
                        ZtKingdom.LIGHTNING_ROUND,
                        ZtPhylum.LEADERBOARD_SCREEN,
                        ZtClass.CLICK,
                        ZtFamily.PLAY_AGAIN,
                        data != null ? String.valueOf(data.mPlayerCapacity) : "-1",
                        data != null ? data.mEntryFee : -1L,
                        null);
                // Opens the lobby and finishes this activity, so going back from the lobby does
                // not return to this leaderboard.
                startActivity(new Intent(this, FastPlayLobbyActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getActionBarTitle() {
        FastPlayEventData data = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        // A non-empty event title gives the custom-named title; null data or an empty title falls
        // back to the generic leaderboard title.
        return data != null && !TextUtils.isEmpty(data.mTitle)
                ? getString(R.string.fast_play_custom_named_leaderboard, data.mTitle)
                : getString(R.string.fast_play_leaderboard);
    }

    @Override
    public void onLeaderboardContentRefreshed() {
        mShareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the place text from the number and an upper-cased ordinal suffix, using Locale.US so
     * the case conversion does not depend on the device locale. For a final place, such as 3 with
     * isFinalPlace true, the medal header and play-again button become visible and fast_play_place
     * is used. Otherwise both are hidden, and fast_play_current_place also receives the finished
     * player count.
     */
    protected void updateLeaderboardLayout(int place, boolean isFinalPlace) {
        String placeString = String.valueOf(place);
        String suffix = StringUtils.ordinalSuffix(place, false).toUpperCase(Locale.US);
        String descriptionString;
        int visibility;
        if (isFinalPlace) {
            visibility = View.VISIBLE;
            descriptionString = getString(R.string.fast_play_place, placeString, suffix);
        } else {
            visibility = View.GONE;
            descriptionString = getString(R.string.fast_play_current_place,
                    placeString,
                    suffix,
                    String.valueOf(ManagerRegistry.getTournamentFastPlayManager().getFinishedPlayerCount()));
        }

        mLeaderboardMedalHeader.setVisibility(visibility);
        mLeaderboardButton.setVisibility(visibility);
        // Parsed as HTML so that any markup in the formatted string resources is rendered.
        mLeaderboardDescription.setText(Html.fromHtml(descriptionString));
    }
}
