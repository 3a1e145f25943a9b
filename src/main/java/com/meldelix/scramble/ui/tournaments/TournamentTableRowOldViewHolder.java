/*
 * Binds one tournament table row in the older layout, which adds a second-prize column and a
 * touch-state overlay to the base holder's views. refreshRowContent first sets the top panel
 * background, enabled states and visibility from the bonus and unlock flags, then the title and
 * both prize values. Unlocked rows get bonus or normal colors, the description, the fee, a cup
 * bitmap and a press selector. Locked rows get grey colors and a locked cup bitmap, and the unlock
 * level is shown at a size that depends on its digit count. Cup art is taken as bitmaps from the
 * shared image cache by name rather than from drawable resources.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.Locale;

public class TournamentTableRowOldViewHolder extends TournamentTableRowViewHolder {
    public final TextView mSecondPrizeTitleTextView;
    public final TextView mSecondPrizeValueTextView;
    public final ImageView mSecondPrizeImageView;
    public final View mTouchState;

    public TournamentTableRowOldViewHolder(View view, TournamentTablesFragment tournamentTablesFragment) {
        super(view, tournamentTablesFragment);
        this.mSecondPrizeImageView = (ImageView) view.findViewById(R.id.second_place_prize_title_image_view);
        this.mSecondPrizeTitleTextView = (TextView) view.findViewById(R.id.second_place_prize_title_text_view);
        this.mSecondPrizeValueTextView = (TextView) view.findViewById(R.id.second_place_prize_text_view);
        this.mTouchState = view.findViewById(R.id.touch_state);

        // The second-place label is parsed from a string resource as HTML and set once, since it
        // does not vary by table.
        this.mSecondPrizeTitleTextView.setText(Html.fromHtml(tournamentTablesFragment.getResources().getString(R.string.tournament_table_row_second_place)));
    }

    @Override
    public void refreshRowContent(final TournamentTable tournamentTable, boolean isUnlocked) {
        Resources resources = this.mTournamentTablesFragment.getResources();

        boolean bonusTable = tournamentTable.isBonusTable();

        // Setup dynamic background for top panel
        int curBackgroundRes = bonusTable ? R.drawable.tournament_table_row_top_panel_bonus_states : R.drawable.tournament_table_row_top_panel_normal_states;
        this.mTournamentTopPanel.setBackgroundResource(curBackgroundRes);

        // Enable/Disable views
        this.mTournamentTopPanel.setEnabled(isUnlocked);
        this.mEntryFeeImageView.setEnabled(isUnlocked);
        this.mFirstPrizeImageView.setEnabled(isUnlocked);
        this.mSecondPrizeImageView.setEnabled(isUnlocked);

        // Toggle visibility
        this.mDescriptionTextView.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        this.mEntryFeeContainer.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        this.mLockTextContainer.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);

        // Set up UI elements
        this.mTitleTextView.setText(tournamentTable.mTitle != null ? tournamentTable.mTitle.toUpperCase(Locale.US) : "");
        this.mFirstPrizeValueTextView.setText(String.valueOf(tournamentTable.mWinnerReward));
        // mLoserReward is shown as the second-place prize.
        this.mSecondPrizeValueTextView.setText(String.valueOf(tournamentTable.mLoserReward));
        // These colors are assigned only in the unlocked branch; the locked branch resolves its
        // own greys.
        int yellowColor;
        int lightYellowColor;
        int blueColor;
        int lightBlueColor;
        int brownColor;
        int brownColor2;
        int whiteColor;
        int lightPinkColor;
        int darkPinkColor;
        if (isUnlocked) {
            yellowColor = resources.getColor(R.color.yellow_header);
            lightYellowColor = resources.getColor(R.color.tournament_light_yellow);
            blueColor = resources.getColor(R.color.blue_text);
            lightBlueColor = resources.getColor(R.color.tournament_light_blue);
            brownColor = resources.getColor(R.color.tournament_brown);
            // Reads the same color resource as brownColor; it is used only for the bonus bottom
            // divider.
            brownColor2 = resources.getColor(R.color.tournament_brown);
            whiteColor = resources.getColor(R.color.white);
            lightPinkColor = resources.getColor(R.color.tournament_tables_light_pink_entry_cost);
            darkPinkColor = resources.getColor(R.color.tournament_tables_dark_pink_entry_cost);

            this.mTitleTextView.setTextColor(bonusTable ? brownColor : yellowColor);
            this.mDescriptionTextView.setTextColor(bonusTable ? brownColor : whiteColor);
            this.mEntryFeeTitleTextView.setTextColor(bonusTable ? brownColor : whiteColor);
            this.mEntryFeeValueTextView.setTextColor(bonusTable ? darkPinkColor : lightPinkColor);
            this.mFirstPrizeTitleTextView.setTextColor(bonusTable ? brownColor : blueColor);
            // First and second prize values use the light pink color whether or not the table is a
            // bonus table.
            this.mFirstPrizeValueTextView.setTextColor(lightPinkColor);
            this.mSecondPrizeTitleTextView.setTextColor(bonusTable ? brownColor : blueColor);
            this.mSecondPrizeValueTextView.setTextColor(lightPinkColor);
            this.mBottomPanel.setBackgroundColor(bonusTable ? lightYellowColor : lightBlueColor);
            this.mBottomPanelDivider.setBackgroundColor(bonusTable ? brownColor2 : blueColor);

            this.mDescriptionTextView.setText(tournamentTable.mDescription);

            // Tournament details
            this.mEntryFeeValueTextView.setText(String.valueOf(tournamentTable.mEntryFee));

            if (null != tournamentTable.mCupImageName) {
                // The cup bitmap is looked up in the shared image cache under mCupImageName and
                // wrapped in a BitmapDrawable built with the fragment's resources.
                BitmapDrawable drawable = new BitmapDrawable(resources, Services.getImageCache().getOrNull(tournamentTable.mCupImageName));
                // setBackground exists only from API 16 (Jelly Bean); older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.mTournamentCupImage.setBackground(drawable);
                } else {
                    this.mTournamentCupImage.setBackgroundDrawable(drawable);
                }
            } else {
                // A resource id of 0 removes the background, so the previous table's cup does not
                // remain.
                this.mTournamentCupImage.setBackgroundResource(0);
            }

            // Touch state selector
            if (bonusTable) {
                this.mTouchState.setBackgroundResource(R.drawable.tournament_list_bonus_selector);
            } else {
                this.mTouchState.setBackgroundResource(R.drawable.tournament_list_selector);
            }
        } else {
            int greyColor = resources.getColor(R.color.tournament_grey);
            int lightGreyColor = resources.getColor(R.color.tournament_light_grey);
            int selectedCellColor = resources.getColor(R.color.selected_cell_bg);
            this.mTitleTextView.setTextColor(greyColor);
            this.mFirstPrizeTitleTextView.setTextColor(greyColor);
            this.mFirstPrizeValueTextView.setTextColor(greyColor);
            this.mSecondPrizeTitleTextView.setTextColor(greyColor);
            this.mSecondPrizeValueTextView.setTextColor(greyColor);
            this.mBottomPanel.setBackgroundColor(lightGreyColor);
            // In locked rows, the divider reuses the selected-cell background color instead of a
            // blue or brown color.
            this.mBottomPanelDivider.setBackgroundColor(selectedCellColor);

            // Without a locked image name, the cup background is cleared.
            if (null != tournamentTable.mCupLockedImageName) {
                BitmapDrawable drawable = new BitmapDrawable(resources, Services.getImageCache().getOrNull(tournamentTable.mCupLockedImageName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.mTournamentCupImage.setBackground(drawable);
                } else {
                    this.mTournamentCupImage.setBackgroundDrawable(drawable);
                }
            } else {
                this.mTournamentCupImage.setBackgroundResource(0);
            }

            // Smaller text for two-digit unlock levels
            if (tournamentTable.mUnlockAtLevel >= 10) {
                this.mLockTextUnlockAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen_11dp));
            } else {
                this.mLockTextUnlockAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen_13dp));
            }

            // Lock text
            this.mLockTextUnlockAt.setText(String.valueOf(tournamentTable.mUnlockAtLevel));
        }
    }
}
