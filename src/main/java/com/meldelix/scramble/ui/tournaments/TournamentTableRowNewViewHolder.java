/*
 * Binds one tournament table row in the newer, taller layout. The constructor looks up the ribbon,
 * medal, leaderboard and three player tile views on top of the base holder's views.
 * refreshRowContent then redraws the row from a TournamentTable and an unlock flag. Unlocked rows
 * show the fee, the current user's first-place count, the plaque, the ribbon and the top three
 * players, and the bottom panel opens the leaderboard and logs an analytics count. Locked rows are
 * greyed, show the unlock level, use locked plaque and medal art, and drop the click listener.
 * Drawable choices come from private helpers that switch on the table's mName.
 */
package com.meldelix.scramble.ui.tournaments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Adds ribbon, medal and podium views to the shared row views, and fills them per table in
 * refreshRowContent.
 */
public class TournamentTableRowNewViewHolder extends TournamentTableRowViewHolder {
    public final ImageView mTournamentRibbon;
    public final TextView mTournamentFirstPlaceFinishesCount;
    public final TextView mLeaderboardTextView;
    public final ImageView mLeaderboardChevron;
    public final ImageView mFirstPlaceMedal;
    public final ImageView mSecondPlaceMedal;
    public final ImageView mThirdPlaceMedal;
    /**
     * Indexes 0, 1 and 2 hold the first, second and third place tiles, in the same order as the
     * top-three user list read in refreshRowContent.
     */
    public final PlayerTileView[] mBadgedPlayers = new PlayerTileView[3];

    public TournamentTableRowNewViewHolder(View view, TournamentTablesFragment tournamentTablesFragment) {
        super(view, tournamentTablesFragment);
        this.mTournamentRibbon = (ImageView) view.findViewById(R.id.tournament_ribbon);
        this.mTournamentFirstPlaceFinishesCount = (TextView) view.findViewById(R.id.tournament_1st_place_finishes_count);
        this.mLeaderboardTextView = (TextView) view.findViewById(R.id.tournament_leaderboard_text_view);
        this.mLeaderboardChevron = (ImageView) view.findViewById(R.id.tournament_leaderboard_chevron);
        this.mFirstPlaceMedal = (ImageView) view.findViewById(R.id.first_place_medal);
        this.mSecondPlaceMedal = (ImageView) view.findViewById(R.id.second_place_medal);
        this.mThirdPlaceMedal = (ImageView) view.findViewById(R.id.third_place_medal);
        this.mBadgedPlayers[0] = (PlayerTileView) view.findViewById(R.id.tournament_1st_place_player);
        this.mBadgedPlayers[1] = (PlayerTileView) view.findViewById(R.id.tournament_2nd_place_player);
        this.mBadgedPlayers[2] = (PlayerTileView) view.findViewById(R.id.tournament_3rd_place_player);
        // Tile text size is fixed once here rather than on every refresh;
        // PlayerTileView.setTextSize takes a dimension resource id, not a pixel value.
        this.mBadgedPlayers[0].setTextSize(R.dimen.dimen_25dp);
        this.mBadgedPlayers[1].setTextSize(R.dimen.dimen_25dp);
        this.mBadgedPlayers[2].setTextSize(R.dimen.dimen_25dp);
    }

    @Override
    public void refreshRowContent(final TournamentTable tournamentTable, boolean isUnlocked) {
        int idx;
        Resources resources = mTournamentTablesFragment.getResources();

        boolean isBonusTable = tournamentTable.isBonusTable();

        // Setup dynamic height for top panel
        ViewGroup.LayoutParams lp = mTournamentTopPanel.getLayoutParams();
        // getLayoutParams returns null for a view that has no params yet, so a
        // match-parent/wrap-content fallback is built; its height is overwritten just below either
        // way.
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Unlocked and locked tables have different layouts with different heights.
        final int minHeightResId = isUnlocked ? R.dimen.tournament_table_new_row_cup_min_height : R.dimen.tournament_table_new_row_cup_locked_min_height;
        // Height is resolved from the application's resources rather than the fragment's and set
        // in pixels, so the top panel never grows past the chosen minimum dimension.
        lp.height = ScrambleApplication.getInstance().getResources().getDimensionPixelSize(minHeightResId);
        mTournamentTopPanel.setLayoutParams(lp);

        // Setup dynamic background for top panel
        int curBackgroundRes = isBonusTable ? R.drawable.tournament_table_row_top_panel_bonus_states_big : R.drawable.tournament_table_row_top_panel_normal_states_big;
        mTournamentTopPanel.setBackgroundResource(curBackgroundRes);

        // Enable/Disable views
        mTournamentTopPanel.setEnabled(isUnlocked);
        mEntryFeeImageView.setEnabled(isUnlocked);
        mFirstPrizeImageView.setEnabled(isUnlocked);

        // Toggle visibility
        mEntryFeeContainer.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        mLockTextContainer.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
        mTournamentRibbon.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        mTournamentFirstPlaceFinishesCount.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        mDescriptionTextView.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);

        // Set up UI elements
        mTitleTextView.setText(tournamentTable.mTitle != null ? tournamentTable.mTitle.toUpperCase(Locale.US) : "");
        mDescriptionTextView.setText(tournamentTable.mDescription);
        mFirstPrizeValueTextView.setText(String.valueOf(tournamentTable.mWinnerReward));

        // Colors are resolved again on every refresh; only the locked-only and unlocked-only
        // subsets are used by each branch below.
        final int yellowColor = resources.getColor(R.color.yellow_header);
        final int brownColor = resources.getColor(R.color.tournament_brown);
        final int whiteColor = resources.getColor(R.color.white);
        final int amethystColor = resources.getColor(R.color.amethyst);
        final int greyColor = resources.getColor(R.color.tournament_grey);
        final int tournamentTableBottomLockedColor = resources.getColor(R.color.tournament_table_bottom_locked);

        final int tournamentRibbonBonusTextColor = resources.getColor(R.color.tournament_ribbon_bonus_text_color);

        // Each branch sets its own colors, backgrounds, images and click listener; the visibility
        // toggles above already hide the fee container, ribbon, win count and description for
        // locked rows.
        if (isUnlocked) {

            // Dynamic text colors
            mTitleTextView.setTextColor(isBonusTable ? brownColor : yellowColor);
            mDescriptionTextView.setTextColor(isBonusTable ? brownColor : whiteColor);
            // 1st place finishes
            mTournamentFirstPlaceFinishesCount.setTextColor(isBonusTable ? tournamentRibbonBonusTextColor : yellowColor);
            // Entry fee container + elements
            mEntryFeeContainer.setBackgroundResource(isBonusTable ? R.drawable.blue_button_bg_all_round : R.drawable.yellow_button_bg_all_round);
            mEntryFeeTitleTextView.setTextColor(isBonusTable ? yellowColor : brownColor);
            mEntryFeeValueTextView.setTextColor(isBonusTable ? yellowColor : amethystColor);
            mFirstPrizeTitleTextView.setTextColor(isBonusTable ? brownColor : whiteColor);
            mFirstPrizeValueTextView.setTextColor(isBonusTable ? brownColor : whiteColor);
            // Bottom panel
            mBottomPanel.setBackgroundResource(isBonusTable ? R.drawable.tournament_table_yellow_bg : R.drawable.tournament_table_blue_bg);

            // Tournament details
            mEntryFeeValueTextView.setText(String.valueOf(tournamentTable.mEntryFee));
            // Count comes from the current user's all-time first-place wins for this table name,
            // or 0 when no user is signed in.
            mTournamentFirstPlaceFinishesCount.setText(String.valueOf(getFirstPlaceWinsForCurrentUser(tournamentTable.mName)));

            // mCupImageName only decides whether the plaque is set; mName picks the drawable.
            // Without it, the cup image is cleared.
            if (null != tournamentTable.mCupImageName) {
                mTournamentCupImage.setImageResource(getTrophyPlaqueResIdByName(tournamentTable.mName, false /*isLocked*/));
            } else {
                mTournamentCupImage.setImageDrawable(null);
            }

            // Set tournament ribbon image
            mTournamentRibbon.setImageResource(getRibbonResIdByName(tournamentTable.mName));

            // The fragment's map is keyed by table name and may have no entry or fewer than three
            // users for this table.
            List<WFUser> topUsers = mTournamentTablesFragment.getTournamentTablesTopThreeMap().get(tournamentTable.mName);
            for (idx = 0; idx < mBadgedPlayers.length; idx++) {
                WFUser curUser = null;
                // Example: with two top users, tiles 0 and 1 get those users and tile 2 gets null;
                // with no map entry all three get null.
                if (topUsers != null && idx < topUsers.size()) {
                    curUser = topUsers.get(idx);
                }
                mBadgedPlayers[idx].setupForUser(curUser);
            }
            // Set proper ui for tile views.
            for (PlayerTileView pt : mBadgedPlayers) {
                pt.setupForUnlockedTournament();
            }

            // Medal images
            mFirstPlaceMedal.setImageResource(R.drawable.icon_medal_1);
            mSecondPlaceMedal.setImageResource(R.drawable.icon_medal_2);
            mThirdPlaceMedal.setImageResource(R.drawable.icon_medal_3);

            // The anonymous listener captures the final tournamentTable, so each refresh replaces
            // it with one bound to the current table.
            mBottomPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaderboard for this tournament table
                    Activity tournamentTablesHostActivity = mTournamentTablesFragment.getActivity();
                    // getActivity returns null while the fragment is detached; then no screen
                    // opens, but the analytics count below is still sent.
                    if(null != tournamentTablesHostActivity) {
                        Intent leaderboardIntent = new Intent(tournamentTablesHostActivity, TournamentsLeaderboardActivity.class);
                        // The leaderboard activity receives the table to show as the mName string
                        // under this extra key.
                        leaderboardIntent.putExtra("TOURNAMENT_TABLE_NAME", tournamentTable.mName);
                        tournamentTablesHostActivity.startActivity(leaderboardIntent);
                    }
                    Services.getAnalytics().count(ZtCounter.FLOWS,
                                              "tournament_lobby",
                                              ZtPhylum.LEADERBOARD,
                                              ZtClass.CLICK,
                                              tournamentTable.mName,
                                              null,
                                              0l,
                                              null);
                }
            });
        } else {

            // Setup UI for locked cell
            mTitleTextView.setTextColor(greyColor);
            mFirstPrizeTitleTextView.setTextColor(greyColor);
            mFirstPrizeValueTextView.setTextColor(greyColor);
            mBottomPanel.setBackgroundColor(tournamentTableBottomLockedColor);

            // Lock text
            mLockTextUnlockAt.setText(String.valueOf(tournamentTable.mUnlockAtLevel));

            // As in the unlocked case, mCupLockedImageName only decides whether a plaque is shown,
            // and mName picks which locked drawable.
            if (null != tournamentTable.mCupLockedImageName) {

                // Use the locked trophy plaque drawable
                mTournamentCupImage.setImageResource(getTrophyPlaqueResIdByName(tournamentTable.mName, true /*isLocked*/));
            } else {
                mTournamentCupImage.setImageDrawable(null);
            }

            // Use locked tile images
            for (PlayerTileView pt : mBadgedPlayers) {
                pt.setupForLockedTournament();
            }

            // Locked medal images
            mFirstPlaceMedal.setImageResource(R.drawable.icon_medal_1_locked);
            mSecondPlaceMedal.setImageResource(R.drawable.icon_medal_2_locked);
            mThirdPlaceMedal.setImageResource(R.drawable.icon_medal_3_locked);

            // No leaderboards for this tournament
            mBottomPanel.setOnClickListener(null);
        }
    }

    /**
     * Returns 0 instead of failing when getCurrentUserSafe yields no user.
     */
    private int getFirstPlaceWinsForCurrentUser(String tournamentTableName) {
        final WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if(null == currentUser) {
            return 0;
        }

        // Wraps the user in a TournamentPlayer to read the all-time first-place wins recorded
        // under this table name.
        final TournamentPlayer currentTournamentPlayer = new TournamentPlayer(currentUser);
        return currentTournamentPlayer.getAllTime1stPlaceWins(tournamentTableName);
    }

    /**
     * Maps a table name to a plaque drawable in two steps, name to index and then index to
     * resource, with separate tables for locked and unlocked. Example: "blitz" gives index 1 and
     * blitz_with_plaque_locked when locked, but index 2 and blitz_with_plaque when unlocked. An
     * unlisted name leaves i at -1 and returns 0. The locked table has no "classic" entry, so a
     * locked classic table also returns 0. A null name throws NullPointerException from the string
     * switch.
     */
    private int getTrophyPlaqueResIdByName(String name, boolean isLocked) {
        int i = -1;
        int res = 0;
        if (isLocked) {
            switch (name) {
                case "blitz_bonus":
                    i = 2;
                    break;
                case "classic_bonus":
                    i = 0;
                    break;
                case "blitz":
                    i = 1;
                    break;
                case "flash":
                    i = 3;
                    break;
                case "flash_bonus":
                    i = 4;
                    break;
            }
            switch (i) {
                case 0:
                    res = R.drawable.classic_bonus_with_plaque_locked;
                    break;
                case 1:
                    res = R.drawable.blitz_with_plaque_locked;
                    break;
                case 2:
                    res = R.drawable.blitz_bonus_with_plaque_locked;
                    break;
                case 3:
                    res = R.drawable.flash_with_plaque_locked;
                    break;
                case 4:
                    res = R.drawable.flash_bonus_with_plaque_locked;
                    break;
            }
        } else {
            switch (name) {
                case "blitz_bonus":
                    i = 3;
                    break;
                case "classic_bonus":
                    i = 1;
                    break;
                case "blitz":
                    i = 2;
                    break;
                case "flash":
                    i = 4;
                    break;
                case "classic":
                    i = 0;
                    break;
                case "flash_bonus":
                    i = 5;
                    break;
            }
            switch (i) {
                case 0:
                    res = R.drawable.classic_with_plaque;
                    break;
                case 1:
                    res = R.drawable.classic_bonus_with_plaque;
                    break;
                case 2:
                    res = R.drawable.blitz_with_plaque;
                    break;
                case 3:
                    res = R.drawable.blitz_bonus_with_plaque;
                    break;
                case 4:
                    res = R.drawable.flash_with_plaque;
                    break;
                case 5:
                    res = R.drawable.flash_bonus_with_plaque;
                    break;
            }
        }
        return res;
    }

    /**
     * Picks the ribbon by game family, with classic blue, blitz purple and flash red, each with a
     * separate bonus variant. Unlisted names return 0, and a null name throws NullPointerException
     * from the string switch.
     */
    private int getRibbonResIdByName(String name) {
        int res = 0;
        switch(name) {
            case "classic":
                res = R.drawable.blue_ribbon;
                break;
            case "classic_bonus":
                res = R.drawable.blue_ribbon_bonus;
                break;
            case "blitz":
                res = R.drawable.purple_ribbon;
                break;
            case "blitz_bonus":
                res = R.drawable.purple_ribbon_bonus;
                break;
            case "flash":
                res = R.drawable.red_ribbon;
                break;
            case "flash_bonus":
                res = R.drawable.red_ribbon_bonus;
                break;
        }
        return res;
    }
}
